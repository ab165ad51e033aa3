/*
 * Shows bundled library information. onCreateView inflates the layout, reads the asset
 * library_info.txt line by line into one string, and puts that string in the text view. If any
 * read step throws, the error goes to the daily log and whatever text was gathered before the
 * failure is shown, which is empty if the file could not be opened.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.logging.DailyLogFile;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.zensavia.passmanager.R;

public final class LibraryFragment extends Fragment {
    private TextView libraryText;

    private String readLibraryInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream inputStream = requireActivity().getAssets().open("library_info.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader in = new BufferedReader(inputStreamReader);
            String line;
            while ((line = in.readLine()) != null) {
                // readLine strips line terminators, so each line gets a newline back, and the
                // result always ends with one.
                sb.append(line).append('\n');
            }
            in.close();
            inputStream.close();
            inputStreamReader.close();
        } catch (Exception e) {
            DailyLogFile.companion.getOrCreate().error("Library: load file failed " + e.getMessage());
        }
        return sb.toString();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        libraryText = view.findViewById(R.id.txtLibrary);
        String libraryInfo = readLibraryInfo();
        libraryText.setText(libraryInfo);
        return view;
    }
}
