package com.syritec.kuaichuan.utils;

import static android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;


import com.syritec.kuaichuan.bean.ArtistInfo;
import com.syritec.kuaichuan.bean.FileInfo;
import com.syritec.kuaichuan.bean.ImageFolderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    private File put(String path, long size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return file;
    }

    private static List<String> names(List<FileInfo> files) {
        List<String> names = new ArrayList<>();
        for (FileInfo info : files) {
            names.add(info.getName());
        }
        return names;
    }

    @Test
    public void sortsWhatIsOnTheDeviceAsThePickersShowIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        put("DCIM/Camera/a.jpg", 10);
        put("DCIM/Camera/b.PNG", 10);
        put("Pictures/c.webp", 10);
        put(".thumbnails/d.jpg", 10);
        for (String song : new String[]{"Music/s1.mp3", "Music/s2.mp3"}) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(put(song, 10).getAbsolutePath()), METADATA_KEY_ARTIST, "周杰伦");
        }
        put("Music/s3.flac", 10);
        put("Download/r.pdf", 10);
        put("Download/n.txt", 10);
        put("Download/app.apk", 10);
        put("Download/z.rar", 10);
        put("Download/b.epub", 10);
        put("Movies/v.mp4", 101L * 1024 * 1024);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.game";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.sourceDir = "/data/app/game/base.apk";
        shadowOf(context.getPackageManager()).installPackage(app);

        FileManager fm = FileManager.getInstance(context);
        List<ImageFolderInfo> folders = fm.getImageFolders();
        assertEquals(2, folders.size());
        assertEquals("Camera", folders.get(0).getName());
        assertEquals(2, folders.get(0).getCount());
        assertEquals(2, fm.getImgListByDir(folders.get(0).getDir()).size());
        assertEquals("Pictures", folders.get(1).getName());

        List<ArtistInfo> artists = fm.getMusics();
        assertEquals(2, artists.size());
        for (ArtistInfo artist : artists) {
            assertEquals(artist.getArtistName().equals("周杰伦") ? 2 : 1, artist.getMusicInfos().size());
        }

        assertEquals(2, names(fm.getFilesByType(0, context)).size());
        assertEquals("[app.apk]", names(fm.getFilesByType(1, context)).toString());
        assertEquals("[z.rar]", names(fm.getFilesByType(2, context)).toString());
        assertEquals("[b.epub]", names(fm.getFilesByType(3, context)).toString());
        assertEquals("[v.mp4]", names(fm.getFilesBig(context)).toString());
        assertEquals("v.mp4", fm.getVideos().get(0).getName());
        assertEquals("/data/app/game/base.apk", fm.getPackageList().get(0).getFilePath());
        assertEquals("book", FileManager.getFileTypeStr("/sdcard/b.EPUB"));
        assertEquals("1.5K", FileManager.formatFileSize(1536, false));
    }
}
