package app.mainthread

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.InvocationTargetException

object MainDispatcherFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Any failure while building the handler, including the reflective lookup, leaves this null
     * instead of failing initialisation of the object.
     */
    @JvmField
    val mainDispatcher: HandlerDispatcher? =
        runCatching { HandlerContext(asHandler(Looper.getMainLooper(), true)) }.getOrNull()

    // When async is requested, Handler.createAsync is looked up and invoked through reflection
    @JvmStatic
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun asHandler(looper: Looper, async: Boolean): Handler {
        if (async) {
            // Reflection errors reach the caller, as the @Throws list declares.
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        return Handler(looper)
    }
}
