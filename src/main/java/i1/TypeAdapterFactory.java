package i1;

/**
 * GsonBuilder.create collects implementations in order and hands them to d_2.
 */
public interface TypeAdapterFactory {
    TypeAdapter create(d_2 gson, o1.a_2 type);
}
