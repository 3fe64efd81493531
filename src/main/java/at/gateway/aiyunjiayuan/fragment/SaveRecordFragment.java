/*
 * Lists the files in the ScreenRecord folder on external storage by name, newest first, and on a
 * tap opens the file in another app as a video if it ends in .mp4, otherwise as an image. files
 * and the adapter are filled in the same order, so a tapped position indexes straight into files.
 * onRefresh rebuilds both and shows or hides the empty view; it runs once when the view is created
 * and can be called again later.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import at.gateway.aiyunjiayuan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recordings and snapshots saved from the village cameras on this phone (the ScreenRecord
 * folder), newest first; a tap opens one.
 */
public class SaveRecordFragment extends Fragment {
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private View empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_record, container, false);
        ListView listView = view.findViewById(R.id.listview);
        empty = view.findViewById(R.id.ll_content);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            File file = files.get(position);
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
                    file.getName().endsWith(".mp4") ? "video/*" : "image/*"));
        });
        onRefresh();
        return view;
    }

    public void onRefresh() {
        // Returns early when called before onCreateView, while adapter and empty are still unset.
        if (adapter == null) {
            return;
        }
        files.clear();
        // listFiles returns null if the folder is missing or cannot be read; the list then stays
        // empty and the empty view shows.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ScreenRecord").listFiles();
        if (saved != null) {
            files.addAll(Arrays.asList(saved));
            // Comparing b to a puts later lastModified times first; for example, times 100, 300
            // and 200 sort as 300, 200, 100.
            files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        }
        adapter.clear();
        for (File file : files) {
            adapter.add(file.getName());
        }
        empty.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
