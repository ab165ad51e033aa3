/*
 * Holds one autofill log entry as it is written to and read from the LogAutofill table; its fields
 * line up with the columns AutofillDaoImpl binds and reads. The DAO uses the full constructor when
 * it loads rows. The no-argument constructor sets a fixed code and a message from string resources
 * and leaves the other fields null for callers to fill through setters. code, msg, winSession and
 * winUser have no setters, so their values are fixed once the object is built. equals and hashCode
 * cover all fifteen fields, so two logs are equal only when every field matches, id included.
 */
package app.autofill2;

import jp.co.zensavia.passmanager.PassManagerApplication;
import jp.co.zensavia.passmanager.R;

import kotlin.jvm.internal.Intrinsics;

public final class AutofillLog {

    /**
     * Null until set; the DAO binds null as SQL NULL, and deletes match rows on this value.
     */
    private Long id;

    /**
     * Boxed so it can be absent; a null is stored as SQL NULL and read back as null, not 0.
     */
    private Long timeInMilliSeconds;

    private String msg;

    private String deviceId;

    private String deviceName;

    private String onegateUser;

    private String ip;

    private String winSession;

    private String winUser;

    private String autofillType;

    private String autofillUser;

    private String autofillName;

    private String autofillUrl;

    private String autofillAppName;

    /**
     * Primitive, so it can never be null; the no-argument constructor sets it to 10000.
     */
    private int code;

    public final Long getId() {
        return this.id;
    }

    /**
     * insert returns the new row id but does not write it back into the entity, so a log built by
     * the no-argument constructor needs its id set here, or has to be reloaded through loadAll,
     * before delete can match it.
     */
    public final void setId(Long id) {
        this.id = id;
    }

    public final Long getTimeInMilliSeconds() {
        return this.timeInMilliSeconds;
    }

    public final void setTimeInMilliSeconds(Long timeInMilliSeconds) {
        this.timeInMilliSeconds = timeInMilliSeconds;
    }

    /**
     * No setter exists, so this value comes only from the constructor that built the object.
     */
    public final int getCode() {
        return this.code;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final String getOnegateUser() {
        return this.onegateUser;
    }

    public final void setOnegateUser(String onegateUser) {
        this.onegateUser = onegateUser;
    }

    public final String getIp() {
        return this.ip;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Assigns every field as given, with no checks. Its parameter order must match the order in
     * which AutofillDaoImpl.loadAll passes cursor values.
     */
    public AutofillLog( Long id,  Long timeInMilliSeconds, int code,  String msg,  String deviceId,  String deviceName,  String onegateUser,  String ip, String winSession, String winUser, String autofillType, String autofillUser, String autofillName, String autofillUrl, String autofillAppName) {
        super();
        this.id = id;
        this.timeInMilliSeconds = timeInMilliSeconds;
        this.code = code;
        this.msg = msg;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.onegateUser = onegateUser;
        this.ip = ip;
        this.winSession = winSession;
        this.winUser = winUser;
        this.autofillType = autofillType;
        this.autofillUser = autofillUser;
        this.autofillName = autofillName;
        this.autofillUrl = autofillUrl;
        this.autofillAppName = autofillAppName;
    }

    // 各フィールドのデフォルト値
    public AutofillLog() {
        // msg is read from the app's string resources during construction, so this constructor
        // needs the application context to be reachable through the app's static accessor.
        // winSession and winUser come from AutofillDefaults and are null.
        this(null, null, 10000,
                PassManagerApplication.getAppContext().getResources().getString(R.string.msg_log_autofill),
                null, null, null, null,
                AutofillDefaults.DEFAULTS.getWinSession(),
                AutofillDefaults.DEFAULTS.getWinUser(), null, null, null, null, null);
    }

    public final String getWinSession() {
        return this.winSession;
    }

    public final String getWinUser() {
        return this.winUser;
    }

    public final String getAutofillType() {
        return this.autofillType;
    }

    public final String getAutofillUser() {
        return this.autofillUser;
    }

    public final String getAutofillName() {
        return this.autofillName;
    }

    public final void setAutofillType(String autofillType) {
        this.autofillType = autofillType;
    }

    public final void setAutofillUser(String autofillUser) {
        this.autofillUser = autofillUser;
    }

    public final void setAutofillName(String autofillName) {
        this.autofillName = autofillName;
    }

    public final String getAutofillUrl() {
        return autofillUrl;
    }

    public final void setAutofillUrl(String autofillUrl) {
        this.autofillUrl = autofillUrl;
    }

    public final String getAutofillAppName() {
        return autofillAppName;
    }

    public final void setAutofillAppName(String autofillAppName) {
        this.autofillAppName = autofillAppName;
    }

    @Override
    public String toString() {
        // Output starts with the label LogAutofillModel and prints each null field as null, for
        // example id=null.
        return "LogAutofillModel(id=" + this.id + ", timeInMilliSeconds=" + this.timeInMilliSeconds + ", code=" + this.code + ", msg=" + this.msg + ", deviceID=" + this.deviceId + ", deviceName=" + this.deviceName + ", onegateUser=" + this.onegateUser + ", ip=" + this.ip + ", winSession=" + this.winSession + ", winUser=" + this.winUser + ", autofillType=" + this.autofillType + ", autofillUser=" + this.autofillUser + ", autofillName=" + this.autofillName + ", autofillUrl=" + this.autofillUrl + ", autofillAppName=" + this.autofillAppName + ")";
    }

    /**
     * Folds all fifteen fields by multiplying by 31, adding 0 for each null field, in int
     * arithmetic that wraps on overflow. Example: with every field null and code 10000, the result
     * is 10000 after the code step, then it is multiplied by 31 twelve more times, once per string
     * field, with 0 added each time.
     */
    @Override
    public int hashCode() {
        Long longValue = this.id;
        // id is multiplied by 31 here and timeInMilliSeconds is added before the next multiply, so
        // these two fields fold in the same pattern as the others.
        int result = (longValue != null ? longValue.hashCode() : 0) * 31;
        longValue = this.timeInMilliSeconds;
        result = (result + (longValue != null ? longValue.hashCode() : 0)) * 31 + Integer.hashCode(this.code);

        String stringValue;
        result = result * 31 + ((stringValue = this.msg) != null ? stringValue.hashCode() : 0);
        result = result * 31 + ((stringValue = this.deviceId) != null ? stringValue.hashCode() : 0);
        result = result * 31 + ((stringValue = this.deviceName) != null ? stringValue.hashCode() : 0);
        result = result * 31 + ((stringValue = this.onegateUser) != null ? stringValue.hashCode() : 0);
        result = result * 31 + ((stringValue = this.ip) != null ? stringValue.hashCode() : 0);
        result = result * 31 + ((stringValue = this.winSession) != null ? stringValue.hashCode() : 0);
        result = result * 31 + ((stringValue = this.winUser) != null ? stringValue.hashCode() : 0);
        result = result * 31 + ((stringValue = this.autofillType) != null ? stringValue.hashCode() : 0);
        result = result * 31 + ((stringValue = this.autofillUser) != null ? stringValue.hashCode() : 0);
        result = result * 31 + ((stringValue = this.autofillName) != null ? stringValue.hashCode() : 0);
        result = result * 31 + ((stringValue = this.autofillUrl) != null ? stringValue.hashCode() : 0);
        result = result * 31 + ((stringValue = this.autofillAppName) != null ? stringValue.hashCode() : 0);

        return result;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once. Otherwise other must be an AutofillLog and each
        // field must match in turn; the first mismatch leads to false.
        if (this != other) {
            if (other instanceof AutofillLog) {
                final AutofillLog autofillLog = (AutofillLog) other;
                // Intrinsics.areEqual is null-safe: two nulls count as equal, and a null never
                // equals a value.
                if (Intrinsics.areEqual(id, autofillLog.id)) {
                    if (Intrinsics.areEqual(timeInMilliSeconds, autofillLog.timeInMilliSeconds)) {
                        // code is a primitive, so it is compared with == rather than through
                        // Intrinsics.areEqual.
                        if (code == autofillLog.code) {
                            if (Intrinsics.areEqual(msg, autofillLog.msg)) {
                                if (Intrinsics.areEqual(deviceId, autofillLog.deviceId)) {
                                    if (Intrinsics.areEqual(deviceName, autofillLog.deviceName)) {
                                        if (Intrinsics.areEqual(onegateUser, autofillLog.onegateUser)) {
                                            if (Intrinsics.areEqual(ip, autofillLog.ip)) {
                                                if (Intrinsics.areEqual(winSession, autofillLog.winSession)) {
                                                    if (Intrinsics.areEqual(winUser, autofillLog.winUser)) {
                                                        if (Intrinsics.areEqual(autofillType, autofillLog.autofillType)) {
                                                            if (Intrinsics.areEqual(autofillUser, autofillLog.autofillUser)) {
                                                                if (Intrinsics.areEqual(autofillName, autofillLog.autofillName)) {
                                                                    if (Intrinsics.areEqual(autofillUrl, autofillLog.autofillUrl)) {
                                                                        if (Intrinsics.areEqual(autofillAppName, autofillLog.autofillAppName)) {
                                                                            return true;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return false;
            }
            // Reached when other is null or is not an AutofillLog.
            return false;
        }
        return true;
    }

}
