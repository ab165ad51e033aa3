package app.viewmodel2;

import app.login.UserSession;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless supplier for the lazy settings; each call returns the shared UserSession instance.
 */
final class DefaultSettingsFactory extends Lambda implements Function0 {
    public static final DefaultSettingsFactory INSTANCE = new DefaultSettingsFactory();

    DefaultSettingsFactory() {
        super(0);
    }

    @Override
    public final UserSession invoke() {
        return UserSession.Companion.getInstance();
    }
}
