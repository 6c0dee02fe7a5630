package com.syritec.kuaichuan.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.syritec.kuaichuan.bean.AppInfo;
import com.syritec.kuaichuan.bean.ArtistInfo;
import com.syritec.kuaichuan.bean.FileInfo;
import com.syritec.kuaichuan.bean.ImageFolderInfo;
import com.syritec.kuaichuan.bean.ImageInfo;
import com.syritec.kuaichuan.bean.MusicInfo;
import com.syritec.kuaichuan.bean.VideoInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 本地文件管理：扫描外部存储，按类型整理应用、图片、视频、音乐和文件
 */
public class FileManager {

    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "flv", "wmv", "rmvb");
    private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "amr", "ape");
    private static final List<String> DOC = Arrays.asList("txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps");
    private static final List<String> APK = Arrays.asList("apk");
    private static final List<String> ZIP = Arrays.asList("zip", "rar", "7z", "tar", "gz");
    private static final List<String> BOOK = Arrays.asList("epub", "mobi", "umd", "azw", "azw3", "chm");
    // 大文件：100M 以上
    private static final long BIG_SIZE = 100L * 1024 * 1024;

    private static FileManager mInstance;
    private Context mContext;

    public static synchronized FileManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FileManager();
        }
        mInstance.mContext = context.getApplicationContext();
        return mInstance;
    }

    /**
     * 已安装的应用（非系统应用）及其安装包路径
     */
    public List<AppInfo> getPackageList() {
        PackageManager pm = mContext.getPackageManager();
        List<AppInfo> list = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || mContext.getPackageName().equals(info.packageName)) {
                continue;
            }
            AppInfo appInfo = new AppInfo();
            appInfo.setAppName(app.loadLabel(pm).toString());
            appInfo.setFilePath(app.sourceDir);
            appInfo.setIcon(app.loadIcon(pm));
            list.add(appInfo);
        }
        return list;
    }

    /**
     * 图片按所在文件夹分组
     */
    public List<ImageFolderInfo> getImageFolders() {
        Map<String, ImageFolderInfo> folders = new TreeMap<>();
        for (File file : scan(IMAGE)) {
            String dir = file.getParent();
            ImageFolderInfo folder = folders.get(dir);
            if (folder == null) {
                folder = new ImageFolderInfo();
                folder.setDir(dir);
                folder.setName(file.getParentFile().getName());
                folder.setFirstImagePath(file.getAbsolutePath());
                folders.put(dir, folder);
            }
            folder.setCount(folder.getCount() + 1);
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * 某个文件夹下的图片
     */
    public List<ImageInfo> getImgListByDir(String dir) {
        List<ImageInfo> list = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return list;
        }
        List<File> images = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && IMAGE.contains(getSuffix(file.getName()))) {
                images.add(file);
            }
        }
        sortByTime(images);
        for (File file : images) {
            ImageInfo info = new ImageInfo();
            info.setImagePath(file.getAbsolutePath());
            list.add(info);
        }
        return list;
    }

    public List<VideoInfo> getVideos() {
        List<VideoInfo> list = new ArrayList<>();
        for (File file : scan(VIDEO)) {
            VideoInfo info = new VideoInfo();
            info.setName(file.getName());
            info.setPath(file.getAbsolutePath());
            info.setSize(file.length());
            list.add(info);
        }
        return list;
    }

    /**
     * 音乐按歌手分组，歌手名取自音频的元数据
     */
    public List<ArtistInfo> getMusics() {
        Map<String, List<MusicInfo>> artists = new LinkedHashMap<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        for (File file : scan(MUSIC)) {
            String artist = null;
            try {
                retriever.setDataSource(file.getAbsolutePath());
                artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(artist)) {
                artist = "未知歌手";
            }
            MusicInfo info = new MusicInfo();
            info.setName(file.getName());
            info.setPath(file.getAbsolutePath());
            info.setArtist(artist);
            info.setSize(file.length());
            if (!artists.containsKey(artist)) {
                artists.put(artist, new ArrayList<>());
            }
            artists.get(artist).add(info);
        }
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<ArtistInfo> list = new ArrayList<>();
        for (Map.Entry<String, List<MusicInfo>> entry : artists.entrySet()) {
            ArtistInfo artistInfo = new ArtistInfo();
            artistInfo.setArtistName(entry.getKey());
            artistInfo.setMusicInfos(entry.getValue());
            artistInfo.setMusicCount(entry.getValue().size() + "首");
            list.add(artistInfo);
        }
        return list;
    }

    /**
     * @param type 0 文档，1 安装包，2 压缩包，3 电子书
     */
    public List<FileInfo> getFilesByType(int type, Context context) {
        List<String> suffixes;
        switch (type) {
            case 1:
                suffixes = APK;
                break;
            case 2:
                suffixes = ZIP;
                break;
            case 3:
                suffixes = BOOK;
                break;
            default:
                suffixes = DOC;
                break;
        }
        return toFileInfos(scan(suffixes));
    }

    public List<FileInfo> getFilesBig(Context context) {
        return toFileInfos(scan(null));
    }

    private List<FileInfo> toFileInfos(List<File> files) {
        List<FileInfo> list = new ArrayList<>();
        for (File file : files) {
            FileInfo info = new FileInfo();
            info.setName(file.getName());
            info.setPath(file.getAbsolutePath());
            list.add(info);
        }
        return list;
    }

    /**
     * 扫描外部存储；suffixes 为空时取大文件。新的在前
     */
    private List<File> scan(List<String> suffixes) {
        List<File> files = new ArrayList<>();
        scanDir(Environment.getExternalStorageDirectory(), suffixes, files);
        sortByTime(files);
        return files;
    }

    private void scanDir(File dir, List<String> suffixes, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scanDir(file, suffixes, out);
            } else if (suffixes == null ? file.length() >= BIG_SIZE : suffixes.contains(getSuffix(file.getName()))) {
                out.add(file);
            }
        }
    }

    private static void sortByTime(List<File> files) {
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
    }

    private static String getSuffix(String name) {
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 文件类型，存入传输记录
     */
    public static String getFileTypeStr(String path) {
        String suffix = getSuffix(new File(path).getName());
        if (IMAGE.contains(suffix)) {
            return "image";
        } else if (VIDEO.contains(suffix)) {
            return "video";
        } else if (MUSIC.contains(suffix)) {
            return "music";
        } else if (APK.contains(suffix)) {
            return "apk";
        } else if (DOC.contains(suffix)) {
            return "doc";
        } else if (ZIP.contains(suffix)) {
            return "zip";
        } else if (BOOK.contains(suffix)) {
            return "book";
        }
        return "other";
    }

    /**
     * 内部存储总大小
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * 内部存储可用大小
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * @param isInteger 是否只取整数
     */
    public static String formatFileSize(long size, boolean isInteger) {
        DecimalFormat df = new DecimalFormat(isInteger ? "#0" : "#0.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "M";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }
}
