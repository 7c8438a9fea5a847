/*
 * Syncs album folders under the local gallery root, in both directions, with folders inside one
 * app-named folder in the user's Google Drive root, using the Play services Drive task API.
 * startSync builds the Drive clients, then finds or creates the app folder, merging same-titled
 * copies. It scans local folders and resets the counters, then pairs remote and local folders
 * through FolderMatcher. Each pair goes to SyncComparator, whose integer result picks a create,
 * delete or recurse action, and files inside a folder are paired by FileMatcher and handled the
 * same way. Records saved in LastSyncedStore feed the next comparison, and counters guarded by
 * countLock feed SyncStatusReporter.
 */
package com.lanrelor.ngallery.sync.drive;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lanrelor.ngallery.GalleryErrorReporter;
import com.lanrelor.ngallery.GalleryManager;
import com.lanrelor.ngallery.analytics.Analytics;
import com.lanrelor.ngallery.media.MediaTypes;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.network.NetworkState;
import com.lanrelor.ngallery.scanner.LocalFolderScanner;
import com.lanrelor.ngallery.sync.LastSyncedStore;
import com.lanrelor.ngallery.sync.SyncExecutors;
import com.lanrelor.ngallery.sync.SyncFileStatusStore;
import com.lanrelor.ngallery.sync.SyncProvider;
import com.lanrelor.ngallery.sync.SyncStatusReporter;
import com.lanrelor.ngallery.sync.compare.ComparisonInput;
import com.lanrelor.ngallery.sync.compare.SyncComparator;
import com.lanrelor.ngallery.sync.model.FileLastSyncedInfo;
import com.lanrelor.ngallery.util.FileUtils;
import com.lanrelor.ngallery.util.WifiOnlyChecker;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.lanrelor.ngallery.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All run state (clients, folders, counters) lives in fields of the single instance, so each
 * startSync call overwrites whatever an earlier call left there.
 */
public class GoogleDriveSync implements SyncProvider<GoogleSignInAccount> {

    private static final String TAG = AppLog.getTag(GoogleDriveSync.class);
    /**
     * Log tag for one line per change action (merge, add, remove), kept apart from TAG so those
     * actions can be filtered on their own.
     */
    private static final String SYNC_CHANGE_TAG = "SYNC_CHANGE";
    /**
     * Joined with the package name to form the Drive folder title, e.g. package com.example.app
     * gives APP_FOLDER_com.example.app.
     */
    private static final String APP_FOLDER_PREFIX = "APP_FOLDER_";
    /**
     * A task built once at class load that succeeds with null; the in-sync case of syncAlbumFile
     * attaches its worker-executor listener here instead of issuing a Drive call.
     */
    private static Task IDLE_TASK = Tasks.call(() -> null);

    /**
     * Created eagerly when the class loads; getInstance hands out this object.
     */
    private static GoogleDriveSync INSTANCE = new GoogleDriveSync();

    /**
     * Set by startSync and read by later steps for settings, stores, analytics and the failure
     * toast.
     */
    private Context context;

    private GoogleSignInAccount account;
    private DriveClient driveClient;
    /**
     * Every Drive call in the sync goes through this client, which startSync replaces on each run.
     */
    private DriveResourceClient resourceClient;
    /**
     * The app folder found or created by startSync; addRemoteFolder creates new remote albums
     * under it, so it must be set before any folder pair is processed.
     */
    private DriveFolder syncFolder;
    /**
     * Drive root, stored while looking up the app folder.
     */
    private DriveFolder rootFolder;
    /**
     * Added counts are files present on both sides after this run: uploads, downloads and pairs
     * already in sync. Local counts start from the scan, go up on download and down on local
     * removal.
     */
    private int addedImageCount = 0;
    private int addedVideoCount = 0;
    private int localImageCount = 0;
    private int localVideoCount = 0;

    /**
     * Counter updates come from task listeners on worker threads, so every increment and decrement
     * takes this lock.
     */
    private Object countLock = new Object();
    /**
     * Reads the four counters without the lock and passes them as added videos, local videos,
     * added images, local images.
     */
    private void reportCounts() {
        SyncStatusReporter.getInstance().reportCounts(addedVideoCount, localVideoCount,
                addedImageCount, localImageCount);
    }

    /**
     * Classifies by the AlbumFile's media type; any type other than IMAGE or VIDEO leaves both
     * counters unchanged.
     */
    private void countAddedFile(final AlbumFile albumFile) {
        synchronized (countLock) {
            int mediaType = albumFile.getMediaType();
            if (mediaType == MediaTypes.IMAGE) {
                addedImageCount++;
            } else if (mediaType == MediaTypes.VIDEO) {
                addedVideoCount++;
            }
        }
    }


    private void countLocalFile(final AlbumFile albumFile) {
        synchronized (countLock) {
            int mediaType = albumFile.getMediaType();
            if (mediaType == MediaTypes.IMAGE) {
                localImageCount++;
            } else if (mediaType == MediaTypes.VIDEO) {
                localVideoCount++;
            }
        }
    }

    /**
     * Path-based version used for downloaded files, which have no AlbumFile; a path that is
     * neither image nor video is not counted.
     */
    private void countAddedPath(final String path) {
        synchronized (countLock) {
            if (MediaTypes.isImage(path)) {
                addedImageCount++;
            } else if (MediaTypes.isVideo(path)) {
                addedVideoCount++;
            }
        }
    }

    private void countLocalPath(final String path) {
        synchronized (countLock) {
            if (MediaTypes.isImage(path)) {
                localImageCount++;
            } else if (MediaTypes.isVideo(path)) {
                localVideoCount++;
            }
        }
    }

    /**
     * Takes countLock and then calls uncountFile, which takes it again; Java monitors are
     * reentrant, so the nested lock does not block.
     */
    private void uncountFolder(final AlbumFolder folder) {
        synchronized (countLock) {
            for (AlbumFile albumFile : folder.getAlbumFiles()) {
                uncountFile(albumFile);
            }
        }
    }

    /**
     * Reverses countLocalFile for one removed file, using the same media-type split.
     */
    private void uncountFile(final AlbumFile albumFile) {
        synchronized (countLock) {
            int mediaType = albumFile.getMediaType();
            if (mediaType == MediaTypes.IMAGE) {
                localImageCount--;
            } else if (mediaType == MediaTypes.VIDEO) {
                localVideoCount--;
            }
        }
    }

    /**
     * Private, so getInstance is the only way to reach the provider.
     */
    private GoogleDriveSync() {

    }

    public static GoogleDriveSync getInstance() {
        return INSTANCE;
    }

    private String appFolderName(Context context) {
        return APP_FOLDER_PREFIX + context.getPackageName();
    }

    /**
     * Walks the buffer only to log each title and return how many there are; count rises after
     * each body, so three children log indices 0, 1, 2 and return 3.
     */
    private int countMetadata(MetadataBuffer buffers) {
        int count = 0;
        Iterator<Metadata> it = buffers.iterator();
        for (; it.hasNext(); ++count) {
            Metadata metadata = it.next();
            Log.d(TAG, "countMetadataBuffer " + count + ": " + metadata.getTitle());
        }

        return count;
    }

    /**
     * Moves each child of src into dst by replacing its parent set with one holding only dst, then
     * deletes src once all moves succeed. If any move fails, whenAll fails and src is kept. The
     * buffer is released after all setParents calls have been issued, since each call already took
     * its child's DriveId.
     */
    private Task<Void> mergeFolderInto(Metadata src, Metadata dst) {
        Set<DriveId> set = new HashSet<>();
        set.add(dst.getDriveId());

        return resourceClient.listChildren(src.getDriveId().asDriveFolder())
                .onSuccessTask(children -> {
                    List<Task<Void>> moveTasks = new ArrayList<>();

                    for (Metadata child : children) {
                        Task<Void> moveTask =
                                resourceClient.setParents(child.getDriveId().asDriveResource(), set);
                        moveTasks.add(moveTask);
                    }
                    children.release();

                    return Tasks.whenAll(moveTasks).onSuccessTask(v -> {
                        return resourceClient.delete(src.getDriveId().asDriveResource());
                    });
                });

    }

    /**
     * Keeps the item with the newest modified date and, for folders, merges every other folder
     * into it; the result is that survivor. Example: dates 100, 300, 200 keep the second item and
     * merge the other two into it. With equal dates the strict comparison keeps the earliest
     * listed. For plain files no tasks are added, so whenAll of the empty list succeeds at once
     * and the survivor is returned with nothing moved or deleted.
     */
    private Task<Metadata> mergeDuplicates(List<Metadata> files) {
        if (files.size() < 2) {
            throw new IllegalStateException("merge files less then 2");
        }

        Log.d(SYNC_CHANGE_TAG, "MERGE FOLDER or FILE: " + files.get(0).getTitle() + " x " + files.size());

        // Callers need at least two items, all folders or all files; either breach throws before
        // any Drive call is made.
        boolean isFolder = files.get(0).isFolder();

        for (Metadata metadata : files) {
            if (metadata.isFolder() != isFolder) {
                throw new IllegalStateException("can not merge file and folder : " + files.get(0).getTitle());
            }
        }

        Metadata latest = null;
        // Starts below any real timestamp so the first item always becomes the initial candidate.
        long latestModifiedDate = -1;

        for (Metadata metadata : files) {
            long modifiedDate = metadata.getModifiedDate().getTime();
            if (modifiedDate > latestModifiedDate) {
                latest = metadata;
                latestModifiedDate = modifiedDate;
            }
        }

        List<Task<Void>> mergeFolderTasks = new ArrayList<>();

        if (isFolder) {
            for (Metadata metadata : files) {
                if (metadata == latest) {
                    continue;
                }

                mergeFolderTasks.add(mergeFolderInto(metadata, latest));
            }
        }

        // Copy into an effectively final local so the lambda can capture it.
        Metadata finalLatest = latest;
        return Tasks.whenAll(mergeFolderTasks).onSuccessTask(v -> {
            return Tasks.call(() -> finalLatest);
        });
    }

    /**
     * Groups by title, merges every group of two or more, and returns the single items followed by
     * the survivor of each merged group. Example: titles A, B, A give B as a single and one merged
     * A, so the result is [B, A-survivor]. Output order follows HashMap iteration, not input
     * order.
     */
    private Task<List<Metadata>> mergeByTitle(List<Metadata> metadataList) {
        Map<String, List<Metadata>> byTitle = new HashMap<>();
        List<Metadata> singleList = new ArrayList<>();
        List<Task<Metadata>> mergeTasks = new ArrayList<>();

        for (Metadata metadata : metadataList) {

            String title = metadata.getTitle();
            List<Metadata> list = byTitle.get(title);
            if (list == null) {
                list = new ArrayList<>();
                byTitle.put(title, list);
            }

            list.add(metadata);
        }

        for (List<Metadata> list : byTitle.values()) {
            if (list.size() > 1) {
                Task<Metadata> mergeTask = mergeDuplicates(list);
                mergeTasks.add(mergeTask);
            } else if (list.size() == 1) {
                singleList.add(list.get(0));
            }
        }

        // whenAllSuccess yields survivors in task order and fails the whole result if any merge
        // fails.
        return Tasks.<Metadata>whenAllSuccess(mergeTasks).onSuccessTask(merged -> {
            return Tasks.call(() -> {
                if (merged != null) {
                    singleList.addAll(merged);
                }
                return singleList;
            });
        });
    }

    /**
     * Keeps only folder entries, preserving input order.
     */
    private List<Metadata> filterFolders(List<Metadata> metadataList) {
        List<Metadata> list = new ArrayList<>();
        for (Metadata metadata : metadataList) {
            if (metadata.isFolder()) {
                list.add(metadata);
            }
        }
        return list;
    }

    /**
     * Keeps only non-folder entries, preserving input order.
     */
    private List<Metadata> filterFiles(List<Metadata> metadataList) {
        List<Metadata> list = new ArrayList<>();
        for (Metadata metadata : metadataList) {
            if (!metadata.isFolder()) {
                list.add(metadata);
            }
        }
        return list;
    }

    /**
     * Gets the Drive root, lists its children and keeps only folders titled with the app folder
     * name. It creates that folder when none exists; otherwise it merges same-titled copies and
     * returns the survivor. Failures at each stage are logged, and the returned task fails with
     * them.
     */
    private Task<DriveFolder> getAppFolderInRootTask(Context context) {
        String appRootName = appFolderName(context);
        Log.d(TAG, "getAppFolderTaskB");
        return resourceClient.getRootFolder()
                .addOnCompleteListener(task -> Log.d(TAG, "getRootFolder oncomplete success:" + task.isSuccessful()))
                .addOnFailureListener(e -> Log.e(TAG, "get app folder failed 0", e))
                .onSuccessTask(rootFolder -> {
                    Log.d(TAG, "get root children");
                    // The lambda parameter shadows the field, so this line is what stores the root
                    // in the field.
                    this.rootFolder = rootFolder;

                    return resourceClient.listChildren(rootFolder);
                })
                .addOnFailureListener(e -> Log.e(TAG, "get app folder failed 1", e))
                .onSuccessTask(metadataBuffer -> {
                    // root Children
                    Log.d(TAG, "ROOT Children: " + countMetadata(metadataBuffer));

                    List<Metadata> metadataList = new ArrayList<>();
                    for (Metadata metadata : metadataBuffer) {
                        if (appRootName.equals(metadata.getTitle()) && metadata.isFolder()) {
                            // freeze copies the entry so it stays usable after the buffer is
                            // released just below.
                            metadataList.add(metadata.freeze());
                        }
                    }
                    metadataBuffer.release();

                    if (metadataList.size() == 0) {
                        // non exists
                        Log.d(SYNC_CHANGE_TAG, "NOT erFOUND APP FOLDER");
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle(appRootName).build();
                        return resourceClient.createFolder(rootFolder, changeSet);
                    } else {
                        // Every kept entry has the same title, so mergeByTitle yields one folder
                        // and get(0) is the survivor.
                        Task<List<Metadata>> dup = mergeByTitle(filterFolders(metadataList));
                        return dup.onSuccessTask(dups -> {
                            return Tasks.call(() -> {
                                DriveId driveId = dups.get(0).getDriveId();
                                return driveId.asDriveFolder();
                            });
                        });
                    }
                }).addOnFailureListener(e -> Log.e(TAG, "get app folder failed", e));
    }

    /**
     * Uses Drive's app folder instead of a folder in the root; startSync calls
     * getAppFolderInRootTask.
     */
    private Task<DriveFolder> getAppFolderTask(Context context) {
        return resourceClient.getAppFolder()
                .addOnFailureListener(e -> {
                    Log.e(TAG, "getAppFolder not successful", e);
                });
    }

    /**
     * Runs one full sync as a task chain. The steps are app folder lookup, Wi-Fi policy check,
     * remote listing, local scan and count, duplicate merge, then one task per matched folder
     * pair. The final listeners report success or failure, and a throw or failed task at any step
     * ends in the failure listener.
     */
    @Override
    public void startSync(Context context, GoogleSignInAccount account) {
        Log.d(TAG, "start syncing");
        // Status 2 is set before any Drive work; the final listeners set 1 on success and 3 on
        // failure.
        SyncStatusReporter.getInstance().setStatus(2);

        this.context = context;
        this.account = account;
        // Clients are rebuilt from the given account on every call, replacing those of any earlier
        // run.
        driveClient = Drive.getDriveClient(context, account);
        resourceClient = Drive.getDriveResourceClient(context, account);
        Log.d(TAG, "get resource client");

        getAppFolderInRootTask(context).onSuccessTask(appFolder -> {
                    Log.d(TAG, "get app folder");

                    // When Wi-Fi-only is enabled and the network is not Wi-Fi, the throw fails
                    // this step, so no listing or transfer happens and the failure listener shows
                    // the message.
                    if (WifiOnlyChecker.isWifiOnlyEnabled(context)) {
                        if (!NetworkState.getInstance().isWifi()) {
                            throw new IllegalStateException("SYNC OVER WIFI ONLY AND NETWORK is NOT WIFI");
                        }
                    }

                    // Stored before the listing so addRemoteFolder can create new albums under it
                    // later in this run.
                    syncFolder = appFolder;
                    return resourceClient.listChildren(appFolder);
                }).onSuccessTask(SyncExecutors.WORKER, remoteFolderBuffers -> {
                    ArrayList<AlbumFolder> localFolders = new ArrayList<>();
                    LocalFolderScanner.scan(localFolders, GalleryManager.getConfig().getRootDir().getAbsolutePath(), true);

                    // do count
                    localImageCount = 0;
                    addedImageCount = 0;
                    localVideoCount = 0;
                    addedVideoCount = 0;
                    for (AlbumFolder albumFolder : localFolders) {
                        for (AlbumFile albumFile : albumFolder.getAlbumFiles()) {
                            countLocalFile(albumFile);
                        }
                    }
                    Log.d(TAG, "sync count local images:" + localImageCount + " videos:" + localVideoCount);
                    reportCounts();

                    // FolderMatcher pairs remote folders with local ones and calls back per pair;
                    // compareAndSyncFolder allows the local side to be null when only the remote
                    // folder exists.
                    FolderMatcher matcher = new FolderMatcher();
                    List<Metadata> metadataList = new ArrayList<>();
                    int index = 0;
                    for (Metadata m : remoteFolderBuffers) {
                        Log.d(TAG, "remote " + (++index) + ": " + describeMetadata(m));
                        // Frozen copies are kept because the buffer is released on the next line.
                        metadataList.add(m.freeze());
                    }
                    remoteFolderBuffers.release();

                    // Merge Dup
                    Task<List<Metadata>> mergeList = mergeByTitle(filterFolders(metadataList));

                    return mergeList.onSuccessTask(mergedList -> {
                        Log.d(TAG, "match folders left:" + mergedList.size() + " right:" + localFolders.size());
                        List<Task<Void>> taskList = matcher.match(mergedList, localFolders, (remote, local) -> {
                            Log.d(TAG, "folder pair: left:" + describeMetadata(remote) + " right:" + describeFolder(local));
                            return compareAndSyncFolder(remote, local);
                        });

                        // Completes when every pair task completes, and fails if any of them
                        // fails, which fails the whole sync.
                        return Tasks.whenAll(taskList).addOnCompleteListener(task -> {
                            Log.d(TAG, "SYNC COMPLETE #################################" + " isSuccessful:" + task.isSuccessful());
                        });
                    });


                }).addOnSuccessListener(v -> {
                    Analytics.logSyncSuccess(context);
                    SyncStatusReporter.getInstance().setStatus(1);
                })
                .addOnFailureListener(e -> {
                    Analytics.logSyncFailure(context);
                    Log.e(TAG, "SYNC COMPLETE #################################" + " FAILED:", e);
                    // Listeners added without an executor run on the main thread in Play services
                    // tasks, which is where the Toast has to be shown.
                    Toast.makeText(context, "Sync failed due to " + e.getMessage(), Toast.LENGTH_LONG).show();
                    SyncStatusReporter.getInstance().setStatus(3);
                    GalleryErrorReporter.reportSyncFailure(context, e);
                });

    }

    /**
     * Null-safe label for log lines; returns null for a null argument.
     */
    private String describeMetadata(final Metadata metadata) {
        if (metadata != null) {
            return "Metadata isFolder:" + metadata.isFolder() + " name:" + metadata.getTitle();
        } else {
            return null;
        }
    }

    private String describeFolder(final AlbumFolder albumFolder) {
        if (albumFolder != null) {
            return "AlbumFolder:" + albumFolder.getName();
        } else {
            return null;
        }
    }

    private String describeFile(final AlbumFile albumFile) {
        if (albumFile != null) {
            return "AlbumFile:" + albumFile.getName();
        } else {
            return null;
        }
    }


    /**
     * Keys the record by the local folder when it exists. Otherwise it derives the path the folder
     * would have, root plus remote title (remote "Trips" gives root/Trips), so both sides look up
     * the same record. Returns null when both are null.
     */
    private FileLastSyncedInfo getLastSyncedInfo(Context context, Metadata metadata, AlbumFolder albumFolder) {
        if (albumFolder != null) {
            // use local file
            return LastSyncedStore.getInstance().getInfo(context, albumFolder.getFile());
        } else if (metadata != null) {
            return LastSyncedStore.getInstance().getInfo(context, new File(GalleryManager.getConfig().getRootDir(), metadata.getTitle()));
        } else {
            return null;
        }
    }

    /**
     * Same rule for files: the local file's path when present, else the album folder plus the
     * remote title. albumFolder must be non-null whenever albumFile is null and metadata is set.
     */
    private FileLastSyncedInfo getLastSyncedInfoForFile(Context context, Metadata metadata,
                                                        AlbumFile albumFile, AlbumFolder albumFolder) {
        if (albumFile != null) {
            // use local file
            return LastSyncedStore.getInstance().getFileInfo(context, new File(albumFile.getAbsolutePath()));
        } else if (metadata != null) {
            return LastSyncedStore.getInstance().getFileInfo(context, new File(albumFolder.getFile(), metadata.getTitle()));
        } else {
            return null;
        }
    }

    /**
     * Feeds the remote metadata, local file and saved record to the comparator and maps its code
     * to an action: 1 creates the local folder, 2 deletes it, 5 creates the remote one, 6 deletes
     * it, and 9 syncs the contents of both. Any other code throws, which fails the surrounding
     * onSuccessTask in startSync.
     */
    private Task compareAndSyncFolder(Metadata metadata, AlbumFolder albumFolder) {
        // RemoteFolder or LocalFolder
        FileLastSyncedInfo lastSyncedInfo = getLastSyncedInfo(context, metadata, albumFolder);

        // A null file tells the comparator the folder does not exist locally.
        File file = albumFolder != null ? albumFolder.getFile() : null;
        ComparisonInput syncInput = new ComparisonInput(file, lastSyncedInfo);
        int syncResult = syncComparator.compare(new RemoteMetadata(metadata), syncInput);

        switch (syncResult) {
            case 1:
                return addLocalFolder(metadata);
            case 2:
                return removeLocalFolder(albumFolder);
            case 5:
                return addRemoteFolder(albumFolder);
            case 6:
                return removeRemoteFolder(metadata);
            case 9:
                // isNew is false, so the remote children are listed before matching; the folder's
                // record is saved only after its contents sync succeeds.
                return syncFolderContents(metadata, albumFolder, false)
                        .addOnSuccessListener(v -> {
                            saveFolderSyncTime(context, albumFolder, metadata.getModifiedDate().getTime());
                        });

        }

        throw new IllegalStateException("UNKNOWN Compara result: " + syncResult);
    }

    /**
     * Records the server's modified date with the current time for the folder; the next run's
     * comparison reads this record.
     */
    public void saveFolderSyncTime(Context context, AlbumFolder albumFolder, long modifedDate) {
        FileLastSyncedInfo lastSyncedInfo = new FileLastSyncedInfo();
        lastSyncedInfo.setLastModifedFromServer(modifedDate);
        lastSyncedInfo.setLastSyncedTime(System.currentTimeMillis());

        LastSyncedStore.getInstance().saveFolderInfo(context, albumFolder.getFile(), lastSyncedInfo);
    }

    /**
     * Same record for one file, keyed by its local path.
     */
    public void saveFileSyncTime(Context context, File file, long modifiedDate) {
        FileLastSyncedInfo lastSyncedInfo = new FileLastSyncedInfo();
        lastSyncedInfo.setLastModifedFromServer(modifiedDate);
        lastSyncedInfo.setLastSyncedTime(System.currentTimeMillis());

        LastSyncedStore.getInstance().saveFileInfo(context, file, lastSyncedInfo);
    }

    /**
     * Runs the save on the worker executor so it can be returned as the next task in a chain, as
     * addRemoteFile does.
     */
    public Task<Void> saveFileSyncTimeAsync(Context context, File file, long modifiedDate) {
        return Tasks.call(SyncExecutors.WORKER, () -> {
            saveFileSyncTime(context, file, modifiedDate);
            return null;
        });
    }

    /**
     * With isNew true the remote folder was just created, so no listing is made and every local
     * file is compared against an empty remote list. Otherwise the children are listed on
     * AsyncTask.THREAD_POOL_EXECUTOR, frozen and released before matching. The returned task is
     * sync itself, with logging listeners added.
     */
    private Task syncFolderContents(Metadata metadata, AlbumFolder albumFolder, boolean isNew) {
        DriveFolder driveFolderResource = metadata.getDriveId().asDriveFolder();

        Task sync = null;

        if (isNew) {
            sync = syncAlbumFiles(new ArrayList<>(), driveFolderResource, albumFolder);
        } else {
            sync = resourceClient.listChildren(driveFolderResource).onSuccessTask(AsyncTask.THREAD_POOL_EXECUTOR, metadataBuffer -> {
                List<Metadata> remoteAlbumChildren = new ArrayList<>();
                for (Metadata child : metadataBuffer) {
                    remoteAlbumChildren.add(child.freeze());
                }
                metadataBuffer.release();
                Log.d(TAG, "list remote album: " + metadata.getTitle() + " children:" + remoteAlbumChildren.size());

                return syncAlbumFiles(remoteAlbumChildren, driveFolderResource, albumFolder);
            });
        }

        return sync.addOnSuccessListener(SyncExecutors.WORKER, v -> {
            Log.d(TAG, "sync files for album success:" + albumFolder.getName());
        }).addOnFailureListener(e -> {
            Log.e(TAG, "sync files for album failed:" + albumFolder.getName(), e);
        });
    }

    /**
     * Filters local videos, matches remote and local files by FileMatcher and returns a task that
     * completes when every file task completes, failing if any fails.
     */
    private Task syncAlbumFiles(List<Metadata> remoteFiles, DriveFolder driveFolder, AlbumFolder albumFolder) {
        List<AlbumFile> localFiles = albumFolder.getAlbumFiles();
        List<AlbumFile> filteredLocalFiles = new ArrayList<>();
        for (AlbumFile albumFile : localFiles) {
            // exclude video files never synced; one that came down from Drive stays paired with it
            if (albumFile.getMediaType() == MediaTypes.VIDEO
                    && LastSyncedStore.getInstance().getFileInfo(context, new File(albumFile.getAbsolutePath())) == null) {
                continue;
            }
            filteredLocalFiles.add(albumFile);
        }

        FileMatcher fileMatcher = new FileMatcher();
        List<Task<Void>> fileSyncTasks = fileMatcher.match(remoteFiles, filteredLocalFiles, (metadata, albumFile) -> {
            // compare and sync
            return syncAlbumFile(metadata, driveFolder, albumFile, albumFolder);
        });

        return Tasks.whenAll(fileSyncTasks).addOnSuccessListener(v -> {
            Log.d(TAG, "sync album success " + albumFolder.getName());
        })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "sync album failed " + albumFolder.getName(), e);
                });
    }

    /**
     * Compares one file pair and dispatches like compareAndSyncFolder: 1 downloads, 2 deletes
     * locally, 5 uploads, 6 deletes remotely, 9 counts the pair as added and refreshes its record
     * with the remote modified date. Case 9 needs both albumFile and metadata to be non-null.
     */
    private Task syncAlbumFile(Metadata metadata, DriveFolder driveFolder, AlbumFile albumFile, AlbumFolder albumFolder) {
        RemoteMetadata remoteMetadata = new RemoteMetadata(metadata);

        FileLastSyncedInfo lastSyncedInfo = getLastSyncedInfoForFile(context, metadata, albumFile, albumFolder);
        File file = albumFile != null ? new File(albumFile.getAbsolutePath()) : null;
        ComparisonInput comparisonInput = new ComparisonInput(file, lastSyncedInfo);

        int syncResult = syncComparator.compare(remoteMetadata, comparisonInput);

        switch (syncResult) {
            case 1:
                return addLocalFile(metadata, albumFolder);
            case 2:
                return removeLocalFile(albumFile);
            case 5:
                return addRemoteFile(albumFile, driveFolder);
            case 6:
                return removeRemoteFile(metadata, albumFolder);
            case 9:
                return IDLE_TASK.addOnSuccessListener(SyncExecutors.WORKER, v -> {
                    countAddedFile(albumFile);
                    reportCounts();
                    saveFileSyncTime(context, new File(albumFile.getAbsolutePath()), metadata.getModifiedDate().getTime());
                });
        }

        throw new IllegalStateException("UNKNOWN Compara result: " + syncResult);
    }

    /**
     * Deletes the directory on the worker executor, turning a false result into an IOException so
     * the task fails. Only after a successful delete are the folder's files uncounted and its
     * record cleared.
     */
    private Task removeLocalFolder(AlbumFolder albumFolder) {
        Log.d(SYNC_CHANGE_TAG, "TASK Remove LocalFolder : " + albumFolder.getName());
        return Tasks.call(SyncExecutors.WORKER, () -> {
            if (!FileUtils.deleteDirectory(albumFolder.getFile().getPath())) {
                throw new IOException("Could not delete " + albumFolder.getFile().getPath());
            }
            return true;
        }).addOnSuccessListener(SyncExecutors.WORKER, success -> {
            uncountFolder(albumFolder);
            reportCounts();

            LastSyncedStore.getInstance().clearFolderInfo(context, albumFolder.getFile());
            Log.d(TAG, "remove Local folder success " + albumFolder.getName());
        }).addOnFailureListener(e -> {
            Log.e(TAG, "remove Local folder failed " + albumFolder.getName(), e);
        });
    }

    /**
     * Deletes the Drive folder, then clears the record under the same derived local path that
     * getLastSyncedInfo uses for remote-only folders.
     */
    private Task removeRemoteFolder(Metadata metadata) {
        Log.d(SYNC_CHANGE_TAG, "TASK Remove RemoteFolder : " + metadata.getTitle());
        return resourceClient.delete(metadata.getDriveId().asDriveFolder())
                .addOnSuccessListener(SyncExecutors.WORKER, c -> {
                    // remove the last sync time
                    LastSyncedStore.getInstance().clearFolderInfo(context,
                            new File(GalleryManager.getConfig().getRootDir(), metadata.getTitle()));
                    Log.e(TAG, "remote remote folder success " + metadata.getTitle());
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "remove remote folder failed " + metadata.getTitle(), e);
                });
    }


    /**
     * Deletes on the worker executor and returns the File for the success listener, which uncounts
     * it and clears its record.
     */
    private Task removeLocalFile(AlbumFile albumFile) {
        Log.d(SYNC_CHANGE_TAG, "TASK Remove LocalFile : " + albumFile.getAbsolutePath());
        return Tasks.call(SyncExecutors.WORKER, () -> {
            // use local file
            File file = new File(albumFile.getAbsolutePath());
            // A failed delete is an error only while the file still exists, so a file already gone
            // counts as removed.
            if (!file.delete() && file.exists()) {
                throw new IOException("Could not delete " + file.getPath());
            }
            return file;
        }).addOnSuccessListener(SyncExecutors.WORKER, (File file) -> {
            uncountFile(albumFile);
            reportCounts();

            LastSyncedStore.getInstance().clearFileInfo(context, file);
            Log.e(TAG, "remove Local file success " + albumFile.getName());
        }).addOnFailureListener(e -> {
            Log.e(TAG, "remove Local file failed " + albumFile.getName(), e);
        });
    }

    /**
     * Deletes the Drive file, then clears the record keyed by album folder plus remote title.
     */
    private Task removeRemoteFile(Metadata metadata, AlbumFolder albumFolder) {
        Log.d(SYNC_CHANGE_TAG, "TASK Remove remote file : " + albumFolder.getName() + " / " + metadata.getTitle());
        return resourceClient.delete(metadata.getDriveId().asDriveFile())
                .addOnSuccessListener(SyncExecutors.WORKER, v -> {
                    LastSyncedStore.getInstance().clearFileInfo(context,
                            new File(albumFolder.getFile(), metadata.getTitle()));

                    Log.e(TAG, "remote remote file success " + metadata.getTitle());
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "remove remote file failed " + metadata.getTitle(), e);
                });
    }

    /**
     * Creates a remote folder named after the local album under syncFolder and reads back its
     * metadata. If the title matches, it saves the folder record and uploads the contents with
     * isNew true; if the title differs, it deletes the new folder.
     */
    private Task addRemoteFolder(AlbumFolder albumFolder) {
        Log.d(SYNC_CHANGE_TAG, "TASK Add remote folder : " + albumFolder.getName());
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle(albumFolder.getName()).build();

        return resourceClient.createFolder(syncFolder, changeSet).onSuccessTask(SyncExecutors.WORKER, folder -> {
            return resourceClient.getMetadata(folder);
        }).onSuccessTask(SyncExecutors.WORKER, metadata -> {
            Log.d(TAG, "addRemoteFolderTask " + albumFolder.getName() + " == metadata.getTitle() : " + metadata.getTitle().equals(albumFolder.getName()));
            if (metadata.getTitle().equals(albumFolder.getName())) {
                saveFolderSyncTime(context, albumFolder, metadata.getModifiedDate().getTime());
                return syncFolderContents(metadata, albumFolder, true).addOnSuccessListener(s -> {
                    Log.d(TAG, "addRemoteFolderTask upload folder success " + albumFolder.getName());
                }).addOnFailureListener(e -> {
                    Log.e(TAG, "addRemoteFolderTask upload folder failed " + albumFolder.getName(), e);
                });
            } else {
                Log.d(TAG, "remove error new remote folder " + metadata.getTitle());
                return resourceClient.delete(metadata.getDriveId().asDriveFolder());
            }
        });
    }

    /**
     * Creates a local directory under the gallery root named by the remote title and builds an
     * AlbumFolder for it with zero counts. It saves the folder record in a success listener, then
     * continues the chain to list and download the remote files, with isNew false.
     */
    private Task addLocalFolder(Metadata metadata) {
        Log.d(SYNC_CHANGE_TAG, "TASK Add local folder : " + metadata.getTitle());
        return Tasks.call(SyncExecutors.WORKER, () -> {
            // use local file
            File file = new File(GalleryManager.getConfig().getRootDir(), metadata.getTitle());
            // Throws before the directory is created when the title resolves outside the root,
            // e.g. a title of "../x".
            requireInside(GalleryManager.getConfig().getRootDir(), file);
            FileUtils.createDir(file);
            AlbumFolder albumFolder = new AlbumFolder();
            albumFolder.setName(file.getName());
            albumFolder.setId(file.getAbsolutePath());
            albumFolder.setImgCount(0);
            albumFolder.setVidCount(0);

            return albumFolder;
        }).addOnSuccessListener(SyncExecutors.WORKER, albumFolder -> {
            saveFolderSyncTime(context, albumFolder, metadata.getModifiedDate().getTime());
            Log.d(TAG, "add local folder success : " + albumFolder.getName());
        }).addOnFailureListener(e -> {
            Log.d(TAG, "add local File folder failed : " + metadata.getTitle(), e);
        }).onSuccessTask(SyncExecutors.WORKER, albumFolder -> {
            return syncFolderContents(metadata, albumFolder, false);
        });
    }

    /**
     * Downloads one remote file into the album folder. The Wi-Fi check throws directly rather than
     * returning a failed task, so it fails whatever task callback is running this call.
     */
    private Task addLocalFile(Metadata metadata, AlbumFolder albumFolder) {
        Log.d(SYNC_CHANGE_TAG, "TASK Add local file : " + albumFolder.getName() + " / " + metadata.getTitle());
        if (WifiOnlyChecker.isWifiOnlyEnabled(context)) {
            if (!NetworkState.getInstance().isWifi()) {
                throw new IllegalStateException("SYNC OVER WIFI ONLY AND NETWORK is NOT WIFI");
            }
        }

        // The target is the album directory plus the remote title; requireInside below rejects a
        // title that resolves outside that directory before anything is written.
        File targetFile = new File(albumFolder.getFile().getAbsolutePath(), metadata.getTitle());
        return resourceClient.openFile(metadata.getDriveId().asDriveFile(), DriveFile.MODE_READ_ONLY)
                .onSuccessTask(SyncExecutors.WORKER, driveContents -> {
                    try {
                        requireInside(albumFolder.getFile(), targetFile);
                        // Opened with append false, so an existing file of that name is
                        // overwritten.
                        try (FileOutputStream fos = new FileOutputStream(targetFile, false)) {
                            copyStream(driveContents.getInputStream(), fos);
                        }
                    } catch (IOException e) {
                        // Contents are discarded before rethrowing so the Drive contents handle is
                        // not left open on a failed copy.
                        resourceClient.discardContents(driveContents);
                        throw e;
                    }
                    // close the content
                    return resourceClient.discardContents(driveContents);
                }).addOnSuccessListener(SyncExecutors.WORKER, v -> {
                    // The downloaded file now exists on both sides, so it counts as both local and
                    // added.
                    countLocalPath(targetFile.getPath());
                    countAddedPath(targetFile.getPath());
                    reportCounts();

                    saveFileSyncTime(context, targetFile, metadata.getModifiedDate().getTime());
                    Log.d(TAG, "download file success: " + albumFolder.getName() + " / " + metadata.getTitle());
                }).addOnFailureListener(e -> {
                    Log.d(TAG, "download file Failed: " + albumFolder.getName() + " / " + metadata.getTitle(), e);
                });
    }

    /**
     * Uploads a local file into the given Drive folder under its own name. SyncFileStatusStore
     * gets 1 before the upload, 2 after a verified upload, and 0 on failure or a name mismatch. A
     * title mismatch deletes the new remote file instead of saving a record.
     */
    private Task addRemoteFile(AlbumFile albumFile, DriveFolder driveFolder) {
        Log.d(SYNC_CHANGE_TAG, "TASK Add remote file : " + albumFile.getAbsolutePath());
        if (WifiOnlyChecker.isWifiOnlyEnabled(context)) {
            if (!NetworkState.getInstance().isWifi()) {
                throw new IllegalStateException("SYNC OVER WIFI ONLY AND NETWORK is NOT WIFI");
            }
        }

        SyncFileStatusStore.getInstance().setStatus(context, albumFile, 1);

        // createContents yields an empty contents object; the local bytes are copied into it
        // before createFile attaches it to a new file.
        return resourceClient.createContents().onSuccessTask(SyncExecutors.WORKER, driveContents -> {
            OutputStream outputStream = driveContents.getOutputStream();
            try (FileInputStream fis = new FileInputStream(albumFile.getAbsolutePath())) {
                copyStream(fis, outputStream);
            } catch (IOException e) {
                resourceClient.discardContents(driveContents);
                throw e;
            }

            MetadataChangeSet changeSet =
                    new MetadataChangeSet.Builder()
                            .setTitle(albumFile.getName())
                            .build();

            return resourceClient.createFile(driveFolder, changeSet, driveContents).onSuccessTask(f -> {
                return resourceClient.getMetadata(f);
            });
        }).addOnFailureListener(e -> {
            SyncFileStatusStore.getInstance().setStatus(context, albumFile, 0);
            Log.e(TAG, "addRemoteFileTask upload failed " + albumFile.getAbsolutePath(), e);
        }).onSuccessTask(metadata -> {
            if (albumFile.getName().equals(metadata.getTitle())) {
                Log.d(TAG, "addRemoteFileTask upload success " + albumFile.getAbsolutePath());
                countAddedFile(albumFile);
                reportCounts();
                SyncFileStatusStore.getInstance().setStatus(context, albumFile, 2);
                // The record stores the server's modified date for the uploaded file, so the next
                // comparison starts from this upload.
                return saveFileSyncTimeAsync(context, new File(albumFile.getAbsolutePath()), metadata.getModifiedDate().getTime());
            } else {
                SyncFileStatusStore.getInstance().setStatus(context, albumFile, 0);
                Log.e(TAG, "addRemoteFileTask failed inconsistent name remove remote: " + albumFile.getAbsolutePath());
                return resourceClient.delete(metadata.getDriveId().asDriveResource());
            }
        });
    }

    /**
     * Compares canonical paths, which resolve ".." and symlinks. A separator is appended to the
     * base so a sibling sharing the prefix is rejected: base /g/a with child /g/ab/x fails against
     * "/g/a/". A child equal to the base is rejected as well.
     */
    private static void requireInside(File base, File child) throws IOException {
        String basePath = base.getCanonicalPath();
        String childPath = child.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!childPath.startsWith(prefix)) {
            throw new IOException("Path is outside of " + basePath + ": " + child.getPath());
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, callers do
     * that.
     */
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) > 0) {
            os.write(buffer, 0, len);
        }
    }

    /**
     * Shared across runs; its compare returns the integer codes both switch statements dispatch
     * on.
     */
    private SyncComparator syncComparator = new SyncComparator();

    /**
     * True when the calling thread's Looper is the main Looper.
     */
    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }


    /**
     * Compile-time boolean constants, all true, grouped in nested classes.
     */
    private static class SyncFlags {
        public static final boolean enabled = true;

        public static class FlagGroup {
            public static class FlagItemA {
                public static final boolean primary = true;
                public static final boolean secondary = true;
            }

            public static class FlagItemB {
                public static final boolean primary = true;
                public static final boolean secondary = true;

            }
        }

        public static class FlagGroupB {
            public static class FlagItemC {
                public static final boolean primary = true;
                public static final boolean secondary = true;
            }

            public static class FlagItemD {
                public static final boolean primary = true;
                public static final boolean secondary = true;
            }
        }
    }
}
