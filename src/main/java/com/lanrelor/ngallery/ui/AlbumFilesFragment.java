package com.lanrelor.ngallery.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.model.AlbumFile;

import java.util.ArrayList;

/**
 * The files of one device folder, each selectable; confirming hands the selection to the
 * activity. Back returns to the folder list.
 */
public class AlbumFilesFragment extends Fragment implements BackPressFragment {

    private static final String ARG_FILES = "ARG_ALBUM_FILES";
    private static final String ARG_FOLDER_NAME = "ARG_FOLDER_NAME";

    public static AlbumFilesFragment newInstance(ArrayList<AlbumFile> albumFiles, String folderName) {
        AlbumFilesFragment fragment = new AlbumFilesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_FILES, albumFiles);
        args.putString(ARG_FOLDER_NAME, folderName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_import_files, container, false);
        final ArrayList<AlbumFile> files = getArguments().getParcelableArrayList(ARG_FILES);
        ((TextView) view.findViewById(R.id.tv_import_title)).setText(getArguments().getString(ARG_FOLDER_NAME));
        ArrayList<String> names = new ArrayList<>();
        for (AlbumFile file : files) {
            names.add(file.getName());
        }
        final ListView listView = (ListView) view.findViewById(R.id.lv_import_files);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        view.findViewById(R.id.btn_import_confirm).setOnClickListener(v -> {
            ArrayList<AlbumFile> selected = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                if (listView.isItemChecked(i)) {
                    selected.add(files.get(i));
                }
            }
            if (!selected.isEmpty()) {
                ((OnFilesSelectedListener) getActivity()).onFilesSelected(selected);
            }
        });
        return view;
    }

    @Override
    public void handleBackPress() {
        getFragmentManager().popBackStack();
    }
}
