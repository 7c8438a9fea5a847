/*
 * Shows the albums as a two-column grid and is the entry point for adding media. onCreate builds
 * the grid and the floating menu, then asks for both storage permissions; only the granted
 * callback loads albums through AlbumManager, and it may then launch the camera. AlbumManager is
 * the shared source of data: the adapter, the empty view, click positions and the album menu all
 * read its album list. The grid changes through a full reload (pull-to-refresh or errors), through
 * a refill from the cache on every resume, or through direct adapter updates after album tasks
 * finish.
 */
package com.lanrelor.ngallery.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanrelor.ngallery.GalleryManager;
import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.analytics.Analytics;
import com.lanrelor.ngallery.cache.AlbumManager;
import com.lanrelor.ngallery.listener.ItemClickListener;
import com.lanrelor.ngallery.ad.StandaloneAdHelper;
import com.lanrelor.ngallery.util.DisplayUtils;
import com.lanrelor.ngallery.util.AppLog;
import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.ui.album.DeleteAlbumTask;
import com.lanrelor.ngallery.ui.album.CreateAlbumTask;
import com.lanrelor.ngallery.ui.album.RenameAlbumTask;
import com.lanrelor.ngallery.ui.adapter.AlbumGridAdapter;
import com.lanrelor.ngallery.ui.widget.floatingbutton.FloatingActionsMenu;
import com.seltatra.commons.permission.PermissionItem;
import com.seltatra.commons.permission.PermissionHelper;
import com.seltatra.commons.util.AppStoreUtils;

public class GalleryActivity extends AppCompatActivity {

    /**
     * Request code that the permission helper uses for its system request;
     * onRequestPermissionsResult hands every result to the helper, which matches it against this
     * code.
     */
    private static int REQUEST_CODE = 1000;
    private static final String TAG = AppLog.getTag(GalleryActivity.class);
    /**
     * Both storage permissions are requested together under REQUEST_CODE. Albums are loaded only
     * after both are granted. Each screen has its own, so no callback outlives its screen.
     */
    private PermissionHelper permissionHelper = new PermissionHelper(REQUEST_CODE, new PermissionItem[]{
            new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE,
                    R.string.perm_explain_read_storage, true),
            new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    R.string.perm_explain_write_storage, true),
    });

    private SwipeRefreshLayout refreshLayout;
    private Toolbar toolbar;
    private AlbumGridAdapter adapter;
    private PopupMenu popupMenu;
    private View emptyView;
    private StandaloneAdHelper standaloneAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The secure flag is added before the content view is set, so the screen is hidden from
        // screenshots and the recent-apps preview from its first frame.
        if (GalleryManager.getListener().isScreenSecure(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_gallery);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emptyView = findViewById(R.id.empty_view);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.gallery_app_name);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Each cell gets half the screen width to match the two-column grid; on a 1080 px wide
        // screen each album tile is 540 px.
        final int width = DisplayUtils.getScreenWidth(this) / 2;

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new AlbumGridAdapter(this, width, new ItemClickListener<View>() {
            @Override
            public void onItemClick(View view, int position) {
                openAlbum(position);
                Analytics.trackAlbumClick(GalleryActivity.this);
            }

            @Override
            public void onItemLongClick(View v, int pos) {
                showAlbumMenu(v, pos);
            }
        });
        recyclerView.setAdapter(adapter);

        //设置刷新动画
        refreshLayout.setColorSchemeColors(Color.GREEN, Color.YELLOW, Color.RED);
        refreshLayout.setOnRefreshListener(() -> reloadAlbums());

        setupFloatingMenu();

        //广告
        {
            standaloneAd = new StandaloneAdHelper(this);
            standaloneAd.load();
        }

        // Denials and raw results both call requestPermissions again, so albums load only when
        // onPermissionGranted fires.
        permissionHelper.requestPermissions(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionDenied(int requestCode, PermissionHelper helper) {
                // Explain reasons and ask permissions again
                helper.requestPermissions(GalleryActivity.this, this);
            }

            @Override
            public void onPermissionGranted(int requestCode, PermissionHelper helper) {
                // Work your task
                GalleryManager.getConfig().logFolderStatus();
                reloadAlbums();
                // The extra picks an action to run once access is granted: 4 takes a photo and 3
                // records a video. The default 10, or any other value, only shows the grid, as
                // does a screen recreated after the action ran.
                int cmd = savedInstanceState == null ? getIntent().getIntExtra("KEY_START_GALLEY_CMD", 10) : 10;
                if (cmd == 4) {
                    CameraLauncher.takePhoto(GalleryActivity.this, GalleryManager.getConfig().getCameraDir());
                } else if (cmd == 3) {
                    CameraLauncher.takeVideo(GalleryActivity.this, GalleryManager.getConfig().getCameraDir());
                }

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, PermissionHelper helper,
                                                   @NonNull String[] permissions, @NonNull int[] grantResults) {
                helper.requestPermissions(GalleryActivity.this, this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu is inflated only when the app is not the standalone build. Returning
        // true shows it; otherwise the default result is used.
        if (!GalleryManager.getConfig().isStandalone()) {
            getMenuInflater().inflate(R.menu.menu_gallery_activity, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper's callbacks run only because the system result is forwarded here.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // tryEnter runs on every resume and pairs with onScreenOff in onPause.
        GalleryManager.getListener().tryEnter(this);
        standaloneAd.resume();
        // Refills the grid from AlbumManager's cached list without a new load, so changes made in
        // an album screen show up on return.
        adapter.setData(AlbumManager.getInstance().getAlbums());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home finishes this screen; the other item opens the store page. Every item returns true,
        // so the event is always consumed.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_standalone_version_ad) {
            Analytics.trackStandaloneAd(this);
            openAppPage();
        }

        return true;
    }

    private static final String APP_PACKAGE = "com.example.privacy.gallery";

    private void openAppPage() {
        AppStoreUtils.openStore(this, APP_PACKAGE);
    }

    private void openAlbum(int position) {
        // The position indexes AlbumManager's current list, which is the list the adapter was last
        // filled from, so the two must stay in the same order.
        AlbumFolder albumFolder = AlbumManager.getInstance().getAlbums().get(position).getFolder();
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtra("WORK_DIR", albumFolder.getId());
        startActivity(intent);
    }

    private void updateEmptyView() {
        // Emptiness is judged by AlbumManager's count, not by the adapter's contents.
        if (AlbumManager.getInstance().getCount() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    /**
     * The spinner stays on until AlbumManager's load callback runs, which then refills the grid
     * and the empty view. Pull-to-refresh, a failed rename and a failed album create all use this
     * path.
     */
    private void reloadAlbums() {
        Log.d(TAG, "REFRESH ===================================");
        refreshLayout.setRefreshing(true);
        AlbumManager.getInstance().load(GalleryActivity.this, manager -> {
            refreshLayout.setRefreshing(false);
            adapter.setData(manager.getAlbums());
            updateEmptyView();
        });
    }

    public void showAlbumMenu(View anchor, int position) {
        // Long-pressing the trash folder or the album folder does nothing, so those two folders
        // can never be deleted or renamed here.
        final AlbumFolder folder = AlbumManager.getInstance().getAlbums().get(position).getFolder();
        if (GalleryManager.getConfig().isTrashFolder(folder) || GalleryManager.getConfig().isAlbumFolder(folder)) {
            return;
        }
        // The popup is kept in a field, and each long press replaces the previous one.
        popupMenu = new PopupMenu(this, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_on_album, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId == R.id.menu_delete_album) {
                    DeleteAlbumTask deleteAlbumTask = new DeleteAlbumTask(folder.getId());
                    deleteAlbumTask.setOnResult(o -> {
                        // After a delete only the tapped cell is removed, by the position captured
                        // at long-press time, rather than reloading the whole list.
                        adapter.removeAt(position);
                        updateEmptyView();
                    });
                    deleteAlbumTask.start(GalleryActivity.this);
                } else if (itemId == R.id.menu_rename_album) {
                    // The rename looks the id up again in AlbumManager's list at click time, using
                    // the same position.
                    final String id = AlbumManager.getInstance().getAlbums().get(position).getFolder().getId();
                    RenameAlbumTask renameAlbumTask = new RenameAlbumTask(id);
                    renameAlbumTask.setOnResult(o -> {
                        // A successful rename refills the grid from AlbumManager.
                        adapter.setData(AlbumManager.getInstance().getAlbums());
                    });
                    renameAlbumTask.setOnError((throwable, message) -> {
                        Log.e(TAG, "onActionFailed", throwable);
                        Toast.makeText(GalleryActivity.this, "Rename " + id + " Failed!", Toast.LENGTH_LONG).show();
                        // A failed rename shows the id in a toast and then reloads everything, so
                        // the grid matches what is on disk.
                        reloadAlbums();
                    });
                    renameAlbumTask.start(GalleryActivity.this);
                }
                return true;
            }
        });
        popupMenu.show();

    }

    ////////////////////// Floating Menu  //////////////////////////////////////////


    private void setupFloatingMenu() {
        // Every action button runs its action, collapses the menu, then logs an analytics event.
        final FloatingActionsMenu menu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        menu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.UpdateListener() {
            @Override
            public void onMenuExpanded() {
                Analytics.trackScene(GalleryActivity.this, "SCENCE_HOME");
            }

            @Override
            public void onMenuCollapsed() {
            }
        });
        findViewById(R.id.ft_import_video_photo).setOnClickListener(v -> {
            // Import starts with request code 100; onActivityResult only logs it, so new items
            // reach the grid through the refill in onResume.
            startActivityForResult(new Intent(GalleryActivity.this, ImportMainActivity.class), 100);
            menu.collapse();
            Analytics.trackImport(GalleryActivity.this);
        });
        findViewById(R.id.ft_take_a_photo).setOnClickListener(v -> {
            CameraLauncher.takePhoto(GalleryActivity.this, GalleryManager.getConfig().getCameraDir());
            menu.collapse();
            Analytics.trackTakePhoto(GalleryActivity.this);
        });
        findViewById(R.id.ft_take_a_video).setOnClickListener(v -> {
            CameraLauncher.takeVideo(GalleryActivity.this, GalleryManager.getConfig().getCameraDir());
            menu.collapse();
            Analytics.trackTakeVideo(GalleryActivity.this);
        });
        findViewById(R.id.ft_add_album).setOnClickListener(v -> {
            showCreateAlbumDialog();
            menu.collapse();
            Analytics.trackAddAlbum(GalleryActivity.this);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showCreateAlbumDialog() {
        // The create-album task drives its own UI and reports back through the two callbacks set
        // below.
        CreateAlbumTask task = new CreateAlbumTask();
        // A failed create triggers a full reload, while success only refills the grid from
        // AlbumManager and rechecks the empty view.
        task.setOnError((throwable, message) -> {
            Toast.makeText(GalleryActivity.this, message, Toast.LENGTH_LONG).show();
            reloadAlbums();
        });
        task.setOnResult((albumFolder) -> {
            adapter.setData(AlbumManager.getInstance().getAlbums());
            updateEmptyView();
        });
        task.start(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        GalleryManager.getListener().onScreenOff(this);
    }

}
