/*
 * Lets the user pick existing media and import it into a gallery album, then returns the imported
 * files to the caller. Each resume loads the media folders into a list whose row 0 is an
 * internal-storage header. Tapping a row swaps in a browsing fragment over the whole content area.
 * The fragment reports the chosen files through onFilesSelected, which picks a target directory
 * and runs ImportManager behind a progress dialog. Success returns RESULT_OK with the imported
 * files, failure returns -1000, and both close the screen.
 */
package com.lanrelor.ngallery.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.lanrelor.ngallery.GalleryManager;
import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.listener.ItemClickListener;
import com.lanrelor.ngallery.media.MediaTypes;
import com.lanrelor.ngallery.task.ImportTask;
import com.lanrelor.ngallery.task.LoadFoldersTask;
import com.lanrelor.ngallery.util.AppLog;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.ui.album.SelectAlbumTask;
import com.lanrelor.ngallery.ui.adapter.HostFolderAdapter;
import com.lanrelor.ngallery.ui.decoration.DividerItemDecoration;
import com.lanrelor.ngallery.importer.ImportManager;
import com.lanrelor.ngallery.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportMainActivity extends AppCompatActivity implements OnFilesSelectedListener {

    private static final String HOST_DIR_TAG = "list_host_dir_fragment";
    private static final String TAG = AppLog.getTag(ImportMainActivity.class);

    protected LoadingDialog progressDialog;

    /**
     * Set only by the load callback and null before the first load completes; adapter rows after
     * the header map to it with an offset of one.
     */
    private ArrayList<AlbumFolder> albumFolders;
    private HostFolderAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LoadFoldersTask loadTask;
    private Toolbar toolbar;
    /**
     * Target directory taken from the launching intent; when it is absent, the user picks an
     * album.
     */
    private String albumDir;
    private ImportTask importTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GalleryManager.getListener().isScreenSecure(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_import_main);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.import_media_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0,
                getResources().getDimensionPixelSize(R.dimen.recycle_divider_height),
                getResources().getColor(R.color.divide_color)));
        adapter = new HostFolderAdapter(this, new ItemClickListener<View>() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the storage header, so folder rows shift by one: tapping position
                // 3 opens albumFolders.get(2).
                if (position == 0) {
                    HostDirFragment fragment = HostDirFragment.newInstance();
                    // The fragment replaces android.R.id.content, covering the whole screen, and
                    // joins the back stack so Back returns to the list. commitAllowingStateLoss
                    // lets the commit go through after state has been saved.
                    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, HOST_DIR_TAG).addToBackStack(HOST_DIR_TAG + ":choice").commitAllowingStateLoss();
                    Analytics.trackHostDirOpen(ImportMainActivity.this);
                } else {
                    AlbumFolder folder = albumFolders.get(position - 1);
                    AlbumFilesFragment fragment = AlbumFilesFragment.newInstance(folder.getAlbumFiles(), folder.getName());
                    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, "fragment_choice").addToBackStack("fragment:choice").commitAllowingStateLoss();
                    AppLog.debug(TAG, "fagment was call");
                    Analytics.trackAlbumFilesOpen(ImportMainActivity.this);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        adapter.setHeaderVisible(false);
        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeColors(Color.GREEN, Color.YELLOW, Color.RED);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAlbumFolders();
            }
        });
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_host_internal_storage_item, null);
        adapter.addHeaderView(headerView);
        progressDialog = new LoadingDialog(this, R.style.CustomProgressDialog);
        // Read once at creation; onFilesSelected checks it for null to decide whether to ask for a
        // target.
        albumDir = getIntent().getStringExtra("EXTRA_KEY_ALBUM_DIR");
    }

    @Override
    protected void onResume() {
        super.onResume();
        GalleryManager.getListener().tryEnter(this);
        // The folder list is loaded again on every resume, so it also refreshes after returning
        // from another screen.
        loadAlbumFolders();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GalleryManager.getListener().onScreenOff(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An unfinished load or import is cancelled so its callback does not run against a
        // destroyed activity, and the import's progress dialog goes with it.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
            loadTask.cancel(true);
        MediaTypes.release(importTask);
        hideProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Closing the screen stops a running folder load, in the same way onDestroy does.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
            loadTask.cancel(true);
    }

    private void loadAlbumFolders() {
        refreshLayout.setRefreshing(true);
        // Any load still running is cancelled first, so only the newest task's callback replaces
        // the list.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
            loadTask.cancel(true);
        loadTask = new LoadFoldersTask(ImportMainActivity.this, 2, new LoadFoldersTask.LoadFoldersCallback() {
            @Override
            public void onLoaded(ArrayList<AlbumFolder> albumFolders) {
                refreshLayout.setRefreshing(false);
                ImportMainActivity.this.albumFolders = albumFolders;
                adapter.setData(ImportMainActivity.this.albumFolders);
            }
        });
        ArrayList<String> pathList = new ArrayList<>();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pathList);
    }

    @Override
    public void onFilesSelected(final ArrayList<AlbumFile> albumFiles) {
        // A directory from the launching intent is used directly. Otherwise the picker offers the
        // albums, less the public export folder.
        if (albumDir != null) {
            importFiles(albumFiles, new File(albumDir));
        } else {
            String exportDir = GalleryManager.getConfig().getExportDir().getAbsolutePath();
            List<String> dirs = new ArrayList<>();
            dirs.add(exportDir);
            SelectAlbumTask task = new SelectAlbumTask(getString(R.string.dialog_title_import_to), dirs);
            task.setOnResult(file -> importFiles(albumFiles, file));
            task.start(ImportMainActivity.this);
        }
    }

    private void importFiles(ArrayList<AlbumFile> albumFiles, File file) {
        showProgress();
        importTask = ImportManager.startImport(ImportMainActivity.this, albumFiles, file, new ImportTask.ImportCallback() {
            @Override
            public void onSuccess(List<AlbumFile> imported) {
                hideProgress();
                Intent importIntent = getIntent();
                // The imported files are written into the launching intent and returned with it.
                // The cast needs the callback's list to be an ArrayList.
                importIntent.putExtra("EXTRA_RETURN_ALBUMFILES", (ArrayList<AlbumFile>) imported);
                setResult(RESULT_OK, importIntent);
                finish();
            }

            @Override
            public void onFailure(List<AlbumFile> imported) {
                hideProgress();
                // Failure returns -1000 with no data, which callers can tell apart from RESULT_OK.
                setResult(-1000);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A fragment that implements BackPressFragment handles Back itself; otherwise the default
        // pops the fragment back stack or finishes the screen.
        if (fragment instanceof BackPressFragment) {
            ((BackPressFragment) fragment).handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

    protected void showProgress() {
        // A dialog that is already showing is dismissed and shown again, so a second import
        // restarts it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
    }

    protected void hideProgress() {
        // Dismisses only when showing, so onDestroy can call it even when no import ran.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
