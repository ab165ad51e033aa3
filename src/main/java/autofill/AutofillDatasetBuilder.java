/*
 * Turns a parse result and one chosen account into a Dataset that fills the parsed fields. create
 * makes a list presentation that shows the user name and picks the builder style by API level. It
 * then walks the data units, giving each one the password or the user name according to its
 * save-type bits, and logs each field it sets.
 */
package autofill;

import android.app.Activity;
import android.os.Build;
import android.service.autofill.Dataset;
import android.service.autofill.Presentations;
import android.service.autofill.SaveInfo;
import android.view.autofill.AutofillValue;
import android.widget.RemoteViews;

import app.logging.AutoCredentialLogFile;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds the Dataset that answers an autofill authentication: each parsed field gets the password
 * when its save type has the password bit (1), and the user name when it has the user-name (8) or
 * e-mail (16) bit. Fields with neither are left out.
 */
public final class AutofillDatasetBuilder {
    private AutofillDatasetBuilder() {
    }

    public static Dataset create(Activity activity, ParseResult parseResult, String username, String password) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(parseResult, "parseResult");
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");
        // The presentation names the account; the framework fills the dataset at once, so it is
        // shown only where the platform lists datasets.
        RemoteViews presentation = new RemoteViews(activity.getPackageName(), android.R.layout.simple_list_item_1);
        presentation.setTextViewText(android.R.id.text1, username);
        // API 33 added Presentations and Field; older releases take the RemoteViews directly.
        Dataset.Builder builder;
        // Stays null below API 33, and later tests of it choose setField or setValue, so the value
        // style always matches the builder style.
        Presentations presentations = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            presentations = PresentationsBuilders.createBuilder().setMenuPresentation(presentation).build();
            builder = DatasetBuilders.createBuilder(presentations);
        } else {
            builder = new Dataset.Builder(presentation);
        }
        for (AutofillDataUnit dataUnit : parseResult.getDataUnits()) {
            final String value;
            // The password check comes first, so a unit with both the password and user-name bits
            // (save type 9) gets the password.
            if ((dataUnit.getSaveType() & SaveInfo.SAVE_DATA_TYPE_PASSWORD) != 0) {
                value = password;
            } else if ((dataUnit.getSaveType() & (SaveInfo.SAVE_DATA_TYPE_USERNAME | SaveInfo.SAVE_DATA_TYPE_EMAIL_ADDRESS)) != 0) {
                value = username;
            } else {
                // A unit with save type 0, or with other bits only such as 2, gets no value and is
                // not logged.
                continue;
            }
            // Only the save type is logged, never the value.
            AutoCredentialLogFile.companion.getOrCreate().debug("AutofillDatasetBuilder: Set value for saveType=" + dataUnit.getSaveType());
            if (presentations != null) {
                builder.setField(dataUnit.getAutofillId(), FieldBuilders.createBuilder().setValue(AutofillValue.forText(value)).build());
            } else {
                builder.setValue(dataUnit.getAutofillId(), AutofillValue.forText(value));
            }
        }
        return builder.build();
    }
}
