/*
 * Static helpers for a camera module's local media. They decode PNGs at a reduced sample size, and
 * list the PNG snapshots and H.264 recordings in a folder. They pair each recording with the
 * snapshot of the same base name, read timestamps out of file names, and grab a video's frame and
 * length. The rest convert between the device library's STimeDay and DateBean, format seconds and
 * epoch times, and compute differences in seconds. No state is kept; each method works on its
 * arguments plus the screen width, the clock and the default time zone.
 */
package at.smarthome.xiongzhoucamera.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.xiongzhoucamera.bean.DateBean;
import at.smarthome.xiongzhoucamera.bean.MediaBean;
import at.smarthome.xiongzhoucamera.bean.VideoBean;

import com.vs98.manager.CppStruct;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class Utils {

    public final static String ADDRESS = "203.0.113.1";

    public static final String SNO = "YOUR_DEVICE_SNO";

    public static final String deviceAppType = "enxun";


    /**
     * 压缩bitmap
     *
     * @param srcPath
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getImage(String srcPath, int width, int height) {
        // Two-pass decode: the first pass with inJustDecodeBounds only fills outWidth/outHeight,
        // so the sample size can be chosen before any pixels are allocated.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        int be = 1;// be=1表示不缩放
        // Only the longer side is checked against its limit; e.g. a 4000x3000 file with width 1000
        // gives be = 4 and decodes at about 1000x750. A square image matches neither branch and is
        // decoded at full size.
        if (w > h && w > width) {// 如果宽度大的话根据宽度固定大小缩放
            be = newOpts.outWidth / width;
        } else if (w < h && h > height) {// 如果高度高的话根据高度固定大小缩放
            be = newOpts.outHeight / height;
        }
        // Keeps inSampleSize at least 1 even when a negative limit makes the quotient zero or
        // negative.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了

        newOpts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    /**
     * 压缩bitmap到控件宽高
     *
     * @param srcPath
     * @return
     */
    public static Bitmap getImage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bitmap为空
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // The limit is the screen width, and the height limit is derived from it at the image's
        // own aspect ratio. So a 2160x3840 image on a 1080-wide screen gets height 1920 and be =
        // 3840 / 1920 = 2.
        int width = DensityUtils.getScreenWidth(BaseApplication.getInstance());// 控件宽度
        int height = width * h / w;// 根据控件宽度按比例算出控件高度

        int be = 1;// be=1表示不缩放
        if (w > h && w > width) {// 如果宽度大的话根据宽度固定大小缩放
            be = newOpts.outWidth / width;
        } else if (w < h && h > height) {// 如果高度高的话根据高度固定大小缩放
            be = newOpts.outHeight / height;
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了

        newOpts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }


    /**
     * Lists only files directly in the folder, not subfolders, whose extension is png, and stores
     * each path as the bean's url. A missing folder or an empty one yields an empty list.
     */
    public static ArrayList<MediaBean> getImagePathFromSD(String filePath) {
        // 图片列表
        ArrayList<MediaBean> imagePathList = new ArrayList<MediaBean>();

        // 得到该路径文件夹下所有的文件
        File fileAll = new File(filePath);
        if (fileAll.exists()) {
            File[] files = fileAll.listFiles();
            if (files != null && files.length > 0) {
                // 过滤所有图片格式的文件
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (checkIsImageFile(file.getPath())) {
                        MediaBean mediaBean = new MediaBean();
                        mediaBean.setUrl(file.getPath());
                        imagePathList.add(mediaBean);

                    }
                }
            }
        }
        // 返回得到的图片列表
        return imagePathList;
    }


    //从文件夹中读取视频和图片
    public static ArrayList<MediaBean> getVideoPathFromSD(String filePath) {
        // 图片列表
        ArrayList<MediaBean> imagePathList = new ArrayList<MediaBean>();
        //视频列表
        ArrayList<MediaBean> videoPathList = new ArrayList<MediaBean>();
        // listFiles returns null for a missing path or a non-directory, and the null check below
        // turns that into an empty result.
        File fileAll = new File(filePath);
        // 得到该路径文件夹下所有的文件
        File[] files = fileAll.listFiles();
        // 过滤所有图片和视频格式的文件
        if (files != null && files.length > 0) {
            // PNGs go to a side list used only for pairing; H.264 files become the returned beans,
            // with their path as url.
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                //获取图片
                if (checkIsImageFile(file.getPath())) {
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.setPicturePath(file.getPath());
                    imagePathList.add(mediaBean);
                } else if (checkIsVideoFile(file.getPath())) { //获取视频文件
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.setUrl(file.getPath());
                    videoPathList.add(mediaBean);
                }
            }
        }
        //视频跟图片对应
        for (int i = 0; i < videoPathList.size(); i++) {
            for (int j = 0; j < imagePathList.size();) {
                MediaBean mediaBean = videoPathList.get(i);
                if (isCommonName(mediaBean.getUrl(), imagePathList.get(j).getPicturePath())) { //同名
                    mediaBean.setPicturePath(imagePathList.get(j).getPicturePath());
                    break;
                } else {  //不同名
                    j++;
                }
            }
        }

        // 返回得到的视频列表
        return videoPathList;
    }


    /**
     * Compares whole paths with the last extension removed, ignoring case. So "/d/a_1.h264" and
     * "/d/A_1.png" match, but the same name in another folder does not. A null or empty path, or
     * one with no dot, never matches.
     */
    public static boolean isCommonName(String videoPath, String imagePath) {
        boolean result = false;
        String videoName = "";
        if (!TextUtils.isEmpty(videoPath) && videoPath.contains(".")) {
            videoName = videoPath.substring(0, videoPath.lastIndexOf(".")).toLowerCase();
        }
        String imageName = "";
        if (!TextUtils.isEmpty(imagePath) && imagePath.contains(".")) {
            imageName = imagePath.substring(0, imagePath.lastIndexOf(".")).toLowerCase();
        }
        if (!TextUtils.isEmpty(videoName) && videoName.equals(imageName)) {
            return true;
        }
        return result;
    }

    /**
     * 检查扩展名，得到图片格式的文件
     *
     * @param fName 文件名
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static boolean checkIsImageFile(String fName) {
        // The extension is the text after the last dot, lowercased. A name with no dot is compared
        // whole, so a file named just "png" also counts.
        boolean isImageFile = false;
        // 获取扩展名
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
                fName.length()).toLowerCase();
        if (FileEnd.equals("png")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }

    /**
     * 截取文件名称中对应的时间
     *
     * @param fName 文件名
     * @return
     */

    public static String[] getFileNameToTime(String fName) {
        // Expects a name like "Y_M_D_h_m_s.ext" with exactly six underscore-separated parts and
        // returns {"Y/M/D", "h:m:s"}. A missing file, a directory or any other part count gives
        // two empty strings. An existing file whose name has no dot makes substring throw.
        String[] arr = new String[2];
        File file = new File(fName);
        if (file.isFile() && file.exists()) {
            String name = file.getName();
            String tempStr = name.substring(0, name.lastIndexOf('.'));
            String[] subStr = tempStr.split("_");
            if (subStr != null && subStr.length == 6) {
                StringBuilder timeBuilder = new StringBuilder();
                timeBuilder.append(subStr[3]).append(":")
                        .append(subStr[4]).append(":").append(subStr[5]);
                arr[0] = subStr[0] + "/" + subStr[1] + "/" + subStr[2];
                arr[1] = timeBuilder.toString();
                return arr;
            }
        }
        arr[0] = "";
        arr[1] = "";
        return arr;
    }


    /**
     * 检查扩展名，得到视频格式的文件
     *
     * @param fName 文件名
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static boolean checkIsVideoFile(String fName) {
        // Same extension rule as checkIsImageFile, but matching only h264.
        boolean isImageFile = false;
        // 获取扩展名
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
                fName.length()).toLowerCase();
        if (FileEnd.equals("h264")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }

    /**
     * 删除文件
     *
     * @param path
     * @return 是否删除成功
     */
    public static boolean deleteFile(String path) {
        // Returns false for a null or empty path, a missing file, or a delete that fails.
        boolean isDeleteFile = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                isDeleteFile = file.delete();
            }
        }
        return isDeleteFile;
    }

    /**
     * 将秒数格式化为 分:秒
     *
     * @param duration
     * @return
     */
    public static String formatSecond(long duration) {
        final int SECOND_I_HOUR = 60;
        final int SECOND_I_MINUTE = 60;
        final String zeroValue = "0";

        // Minutes are not capped at 60, so 125 gives "02:05" and 3700 gives "61:40". Each part is
        // zero-padded to two digits.
        int minute = (int) (duration / SECOND_I_MINUTE);
        int second = (int) (duration % SECOND_I_HOUR);

        String minuteS = "" + minute;
        String secondS = "" + second;

        if (minute < 10) {
            minuteS = zeroValue + minuteS;
        }

        if (second < 10) {
            secondS = zeroValue + secondS;
        }

        return minuteS + ":" + secondS;
    }

    /**
     * 获取视频缩略图和时长
     *
     * @param filPath   视频路径
     * @param reqWidth  缩略图宽高
     * @return
     */
    public static VideoBean getVideoBitmapAndDuration(String filPath, int reqWidth) {
        VideoBean videoBean = new VideoBean();
        try {
            // The thumbnail is the top-left reqWidth by reqWidth square of the frame, not a scaled
            // copy. The duration metadata is in milliseconds, so "65432" becomes 65 seconds.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(filPath);
            Bitmap bitmap = Bitmap.createBitmap(mmr.getFrameAtTime(), 0, 0, reqWidth, reqWidth);
            videoBean.setBitmap(bitmap);
            String strDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒)
            int duration = Integer.parseInt(strDuration) / 1000;
            videoBean.setDuration(duration);
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
            Bitmap bitmap = Bitmap.createBitmap(reqWidth, reqWidth, Bitmap.Config.RGB_565);
            videoBean.setBitmap(bitmap);
        }
        return videoBean;
    }

    /**
     * Only begin and end times are copied into each bean. A null or empty list gives an empty
     * list.
     */
    public static ArrayList<MediaBean> savEventToMediaBean(List<CppStruct.SAvEvent> list) {
        ArrayList<MediaBean> mList = new ArrayList<MediaBean>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MediaBean mediaBean = new MediaBean();
                CppStruct.STimeDay
                        sTimeDay = list.get(i).stBeginTime;
                CppStruct.STimeDay endTimeDay = list.get(i).stEndTime;
                mediaBean.setStartTime(timeDayToDatebean(sTimeDay));
                mediaBean.setEndTime(timeDayToDatebean(endTimeDay));
                mList.add(mediaBean);
            }
        }
        return mList;
    }

    /**
     * Field-by-field copy; timeDayToDatebean below is its inverse.
     */
    public static CppStruct.STimeDay dateBeanToTimeDay(DateBean mediaBean) {
        CppStruct.STimeDay sTimeDay = new CppStruct.STimeDay();
        sTimeDay.year = mediaBean.getYear();
        sTimeDay.month = mediaBean.getMouth();
        sTimeDay.day = mediaBean.getDay();
        sTimeDay.hour = mediaBean.getHour();
        sTimeDay.minute = mediaBean.getMinute();
        sTimeDay.second = mediaBean.getSecond();
        return sTimeDay;
    }

    public static DateBean timeDayToDatebean(CppStruct.STimeDay sTimeDay) {
        DateBean dateBean = new DateBean();
        dateBean.setYear(sTimeDay.year);
        dateBean.setMouth(sTimeDay.month);
        dateBean.setDay(sTimeDay.day);
        dateBean.setHour(sTimeDay.hour);
        dateBean.setMinute(sTimeDay.minute);
        dateBean.setSecond(sTimeDay.second);
        return dateBean;
    }

    public static String timeStampToDate(int time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Logger.e("time=>" + time);
        // Cast to long before multiplying, because in int any value above about 2,147,483 seconds
        // would overflow when scaled to milliseconds. The result is formatted in the device's
        // default time zone.
        Date date = new Date(((long) time) * 1000);
        String timeStamp = sdf.format(date);
        Logger.e("timeStamp==>" + timeStamp);
        return timeStamp;
    }


    /**
     * Reads the fields as local time with Calendar's zero-based month, then adds the current zone
     * offset. The result is the epoch seconds of that wall-clock time taken as UTC; e.g. at UTC+8,
     * 28800 is added. The offset is today's, not the target date's. Milliseconds left from the
     * current time are dropped by the division.
     */
    public static long getDayTime(short year, byte month, byte day, byte h, byte m, byte s) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.set(year, month - 1, day, h, m, s);
        long utc = getUTCTimestamp();
        long base = gc.getTimeInMillis() / 1000;
        return base + utc;
    }

    /**
     * Current total offset from UTC in seconds, standard plus daylight saving; e.g. 28,800,000 ms
     * at UTC+8 gives 28800.
     */
    public static int getUTCTimestamp() {
        Calendar cal = Calendar.getInstance();
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        return (zoneOffset + dstOffset) / 1000;
    }

    /**
     * 获取两个时间之间的差值，单位为秒
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public static long getTimeDiff(DateBean startDate, DateBean endDate) {
        // Builds both strings by zero-padding every field below 10 so they fit the pattern's
        // two-digit fields. E.g. 10:59:30 to 11:00:15 on the same day gives 45. A null date or a
        // parse failure returns 0, and an end before the start gives a negative value.
        long diff = 0;
        if (startDate != null && endDate != null) {
            // The pattern uses HH (24-hour). Both dates go through the same rule.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            StringBuilder startBuilder = new StringBuilder();
            startBuilder.append(startDate.getYear())
                    .append(startDate.getMouth() < 10 ? "0" + startDate.getMouth() : startDate.getMouth())
                    .append(startDate.getDay() < 10 ? "0" + startDate.getDay() : startDate.getDay())
                    .append(startDate.getHour() < 10 ? "0" + startDate.getHour() : startDate.getHour())
                    .append(startDate.getMinute() < 10 ? "0" + startDate.getMinute() : startDate.getMinute())
                    .append(startDate.getSecond() < 10 ? "0" + startDate.getSecond() : startDate.getSecond());
            StringBuilder endBuilder = new StringBuilder();
            endBuilder.append(endDate.getYear())
                    .append(endDate.getMouth() < 10 ? "0" + endDate.getMouth() : endDate.getMouth())
                    .append(endDate.getDay() < 10 ? "0" + endDate.getDay() : endDate.getDay())
                    .append(endDate.getHour() < 10 ? "0" + endDate.getHour() : endDate.getHour())
                    .append(endDate.getMinute() < 10 ? "0" + endDate.getMinute() : endDate.getMinute())
                    .append(endDate.getSecond() < 10 ? "0" + endDate.getSecond() : endDate.getSecond());
            try {
                Date d1 = sdf.parse(startBuilder.toString());
                Date d2 = sdf.parse(endBuilder.toString());
                diff = (d2.getTime() - d1.getTime()) / 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return diff;
    }

    // 过滤特殊字符
    public static String removeSpecChar(String text) {
        String regex = "[^0-9a-zA-Z\u4e00-\u9fa5.，,。？“”]+";
        return text.replaceAll(regex, "");
    }

}
