package app.viewmodel2;

import app.login.SessionStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless supplier for the lazy settings; each call returns the shared SessionStore instance.
 */
final class DefaultSettingsFactory extends Lambda implements Function0 {
    public static final DefaultSettingsFactory INSTANCE = new DefaultSettingsFactory();

    DefaultSettingsFactory() {
        super(0);
    }

    @Override
    public final SessionStore invoke() {
        return SessionStore.Companion.getInstance();
    }
}
