package com.lanrelor.ngallery.ui;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.media.MediaTypes;
import com.lanrelor.ngallery.model.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Browses internal storage: a folder row opens the folder, an image or video row toggles its
 * selection, kept across folders. Back goes up one folder, and from the top back to the list.
 */
public class HostDirFragment extends Fragment implements BackPressFragment {

    private final ArrayList<File> entries = new ArrayList<>();
    private final ArrayList<File> selected = new ArrayList<>();
    private File root;
    private File current;
    private ListView listView;
    private TextView titleView;

    public static HostDirFragment newInstance() {
        return new HostDirFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_import_files, container, false);
        titleView = (TextView) view.findViewById(R.id.tv_import_title);
        listView = (ListView) view.findViewById(R.id.lv_import_files);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener((parent, row, position, id) -> {
            File entry = entries.get(position);
            if (entry.isDirectory()) {
                open(entry);
            } else if (listView.isItemChecked(position)) {
                selected.add(entry);
            } else {
                selected.remove(entry);
            }
        });
        view.findViewById(R.id.btn_import_confirm).setOnClickListener(v -> {
            ArrayList<AlbumFile> albumFiles = new ArrayList<>();
            for (File file : selected) {
                AlbumFile albumFile = new AlbumFile(file);
                albumFile.setMediaType(MediaTypes.isImage(file.getName()) ? MediaTypes.IMAGE : MediaTypes.VIDEO);
                albumFiles.add(albumFile);
            }
            if (!albumFiles.isEmpty()) {
                ((OnFilesSelectedListener) getActivity()).onFilesSelected(albumFiles);
            }
        });
        root = Environment.getExternalStorageDirectory();
        open(root);
        return view;
    }

    /**
     * Lists the folder's visible subfolders, then its images and videos, each by name.
     */
    private void open(File dir) {
        current = dir;
        titleView.setText(dir.getAbsolutePath());
        File[] files = dir.listFiles();
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        entries.clear();
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory() && !file.getName().startsWith(".")) {
                entries.add(file);
                names.add(file.getName() + File.separator);
            }
        }
        for (File file : files) {
            if (file.isFile() && (MediaTypes.isImage(file.getName()) || MediaTypes.isVideo(file.getName()))) {
                entries.add(file);
                names.add(file.getName());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        listView.clearChoices();
        for (int i = 0; i < entries.size(); i++) {
            listView.setItemChecked(i, selected.contains(entries.get(i)));
        }
    }

    @Override
    public void handleBackPress() {
        if (current.equals(root)) {
            getFragmentManager().popBackStack();
        } else {
            open(current.getParentFile());
        }
    }
}
