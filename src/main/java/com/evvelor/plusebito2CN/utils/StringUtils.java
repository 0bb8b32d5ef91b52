/*
 * Static helpers that turn dates, durations, version strings, battery readings, byte arrays and
 * MAC addresses into strings, or back. Two text layouts recur. The 14-digit yyyyMMddHHmmss form is
 * written by makeStartTimeString and read by fileNameToDate. The yyyy-MM-dd,HH:mm:ss form is
 * written by makeSetTimeString and makeTimeString(Long), and isSetTimeAvailable reads it at fixed
 * offsets. makeNewMacAddress chains newMacAddress and getMac to step a MAC address up by one.
 */
package com.evvelor.plusebito2CN.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Time;

import com.evvelor.chring.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class StringUtils {
    /**
     * 转为日期格式
     */
    public static Date  fileNameToDate(@NonNull String dateName){

        int year  = -1;
        int month = -1;
        int day   = -1;
        int hour = -1;
        int minute = -1;
        int second = -1;
         // Only the length is checked, so a 14-character string with non-digits still reaches
         // Integer.valueOf and throws NumberFormatException.
         if (dateName.length()!=14){
             LogUtils.d("字符串错误！");
             return null;
         }
         year   = Integer.valueOf(dateName.substring(0,4 ));
         month   = Integer.valueOf(dateName.substring(4,6 ));
         day     = Integer.valueOf(dateName.substring(6,8 ));
         hour    = Integer.valueOf(dateName.substring(8,10 ));
         minute  = Integer.valueOf(dateName.substring(10,12));
         second  = Integer.valueOf(dateName.substring(12,14 ));

         // The string holds months 1–12 while GregorianCalendar counts months from 0, hence
         // month-1. The calendar is lenient by default, so out-of-range fields roll over instead
         // of failing.
         GregorianCalendar calendar = new GregorianCalendar(year,month-1,day,hour,minute,second);
         return calendar.getTime();
    }


    /**
     * 制作日期
     */

    @Nullable
    public static String makeDateString(Date date){

        SimpleDateFormat format = new SimpleDateFormat("MMMdd日", Locale.CHINA);
        return format.format(date);
    }

    /**
     * 制作带星期的日期
     */

    @Nullable
    public static String makeDataDateString(Date date){
        String[] strWeek = new String[]{"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so subtracting 1 gives an index of 0–6
        // into strWeek, which starts with Sunday.
        int i = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // The pattern begins with a comma, so the result reads: weekday name, comma, month, then
        // the two-digit day.
        SimpleDateFormat format = new SimpleDateFormat(",MMMdd日",Locale.CHINA);


        return  strWeek[i].concat(format.format(date));

    }

    /**
     * 制作时间段
     */

    @NonNull
    public static String makeTimeString(Date start,Date end){

        // Both ends use 24-hour HH:mm, giving e.g. "08:05-17:30".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm",Locale.getDefault());

        String start_time = format.format(start);
        format = new SimpleDateFormat("HH:mm",Locale.getDefault());
        String end_time = format.format(end);
        return start_time +"-"+end_time;
    }


    @NonNull
    public static String makeSecondToMinute(int second){
        // Example, 3725 s: temp=62 minutes and m=5. Since 62≥60, h=1 and m is reused for the
        // leftover 2 minutes, while second%60 restores the 5 s, giving "1h2m5s". An input of 125 s
        // gives "2m5s".
        int temp = second / 60;
        int m    = second % 60;

        if (temp<60){
            return temp+"m"+m+"s";
        }else {

            int h   = temp /60;
             m = temp % 60;

            return h+"h"+m+"m"+second%60+"s";

        }
    }


    @NonNull
    public static String secondToMinute(int second,@NonNull Context context){
        // Seconds are dropped and the unit words come from string resources. 3725 s gives 1, the
        // hour text, 2, then the minute text; anything under 60 s gives 0 and the minute text.
        int temp = second / 60;
        int m    = 0;
        if (temp<60){
            return temp+context.getResources().getString(R.string.min);
        }else {
            int h   = temp /60;
            m       = temp % 60;
            return h+context.getResources().getString(R.string.hour)+m+context.getResources().getString(R.string.min);
        }
    }



    /**
     * 制作时间
     */

    public static String makeTimeString(@NonNull Date date){

        // Hours and minutes are zero-padded to two digits, so 9:05 becomes "09:05".
        String time = String.format(Locale.getDefault(),"%02d",date.getHours())+":";

        time +=String.format(Locale.getDefault(),"%02d",date.getMinutes());
        return time;

    }

    /**
     *  判断是否需要更新
     */
    public static boolean isUpdateAvailable(@Nullable String current, @Nullable String newest){

        // Null or empty input on either side returns false without any comparison.
        if (current!= null && current.length()!=0 && newest!=null && newest.length()!=0){

           String[] version_current = current.split("\\.");
           String[] version_newest = newest.split("\\.");

            LogUtils.d(""+version_current.length);

            // Parts are compared as numbers, so "1.10.0" ranks above "1.9.0". The first differing
            // part decides, and the result is true only when current's part is the larger one.
            // Once the first two parts tie, each string needs a third part or indexing throws
            // ArrayIndexOutOfBoundsException; a fourth part is never read.
            if (Integer.valueOf(version_current[0])>Integer.valueOf(version_newest[0]) ){
                return true;
            }else if (Integer.valueOf(version_current[0])<Integer.valueOf(version_newest[0]) ){
                return false;
            }else if (Integer.valueOf(version_current[1])>Integer.valueOf(version_newest[1]) ){
                return true;
            }else if (Integer.valueOf(version_current[1])<Integer.valueOf(version_newest[1]) ){
                return false;
            }else if (Integer.valueOf(version_current[2])>Integer.valueOf(version_newest[2]) ){
                return true;
            }
            return false;
        }

        return false;
    }

    public static int getBAT(@NonNull String str){

        // The last character is dropped before parsing, e.g. "85%" gives 85. An empty string makes
        // substring throw.
        str = str.substring(0,str.length()-1);

        return Integer.valueOf(str);
    }

    /**
     * 是否需要同步时间
     */
    public static boolean isSetTimeAvailable(@NonNull String time){

        Time now = new Time();
        now.setToNow();
        LogUtils.d(now.toString()+"====");


        // These offsets match the text from makeSetTimeString: year 0–3, month 5–6, day 8–9, hour
        // 11–12, minute 14–15, second 17–18. A shorter string throws
        // StringIndexOutOfBoundsException.
        int year    = Integer.valueOf(time.substring(0,4));
        int month   = Integer.valueOf(time.substring(5,7));
        int monDay  = Integer.valueOf(time.substring(8,10));
        int hour    = Integer.valueOf(time.substring(11,13));
        int minute  = Integer.valueOf(time.substring(14,16));
        int second  = Integer.valueOf(time.substring(17,19));

        // Fields are checked from year down to minute, and any mismatch returns true. Seconds are
        // never compared, so a time that differs from now only in seconds returns false.
        if (now.year!=year){

            return true;
        }

        // Time.month 从0开始
        if (now.month + 1!=month){
            return true;
        }

        if (now.monthDay!=monDay){
            return true;
        }

        if (now.hour!=hour){
            return true;
        }

        if (now.minute!=minute){
            return true;
        }

        return false;
    }


    public static String makeSetTimeString(){
        // Uses the same layout that isSetTimeAvailable parses, stamped with the current time in
        // the device's default time zone.
        SimpleDateFormat format  = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss", Locale.getDefault());
       String time = format.format(new Date());
        LogUtils.d(time);
        return time;
    }


    public static String makeTimeString(Long time){


         // time is epoch milliseconds; a null Long throws NullPointerException when unboxed here.
         Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }


    public static String makeStartTimeString(Long time){
        Date date = new Date(time);

        // Produces the 14-digit form that fileNameToDate parses back into a Date.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return format.format(date);
    }


    public static int makeBATVal(@NonNull String bat){

        // Like getBAT, drops the last character and parses the rest as an int.
        bat = bat.substring(0,bat.length()-1);

        return Integer.valueOf(bat);
    }

    public static String byte2hex(@Nullable byte[] b) { // 一个字节的数，

        // 转成16进制字符串

        if (b == null) {
            throw new IllegalArgumentException(
                    "Argument b ( byte array ) is null! ");

        }

        String hs = "";

        String stmp = "";

        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF stops negative bytes from sign-extending, and single digits get a
            // leading 0. So {0x0A, (byte)0xFF} gives "0AFF", and an empty array gives "".
            stmp = Integer.toHexString(b[n] & 0xFF);
            hs = hs + ((stmp.length() == 1) ? "0" + stmp : stmp);
        }

        return hs.toUpperCase();
    }


    private static String newMacAddress(String macAddress,int i){
        // The colon-free address is read as one base-16 number, so adding i carries across bytes.
        // Example: "00:11:22:33:44:FF" plus 1 becomes 0x001122334500, which is formatted as
        // "001122334500".
        long address = Long.valueOf(macAddress.replace(":", ""), 16);
        long result = address + i;
        LogUtils.d(result+"newMacAddress");
        //返回16进制大写，补足12位
        return String.format("%012X", result);

}

    public static String getMac(String mac){

        if (TextUtils.isEmpty(mac)){
            return null;
        }
        String newMac=null;
        String joined=null;
        // Colon-separated input is stripped to bare hex. Bare input is split into six
        // two-character pairs and rejoined with colons, so the method flips between the two forms.
        // Bare input shorter than 12 characters throws in substring, and any characters past the
        // twelfth are dropped.
        if (mac.contains(":")){
            newMac=mac.replace(":","");
        }else {
            String[]pairs=new String[6];
            for (int i = 0; i <= 5; i++) {

                pairs[i]=mac.substring(i*2,2+i*2);
            }
            joined=pairs[0];
            for (int i=1;i<pairs.length;i++){
                joined+=":"+pairs[i];
            }
            newMac=joined;
        }
        return newMac;
    }

    //由旧MAC地址加一得到新的MAC地址
    public static String makeNewMacAddress(String old){

        LogUtils.d(old+"========old address");

        // newMacAddress returns the stepped value without colons, so getMac adds them back:
        // "00:11:22:33:44:FF" becomes "00:11:22:33:45:00".
        String newMac = newMacAddress(old,1);
        newMac = StringUtils.getMac(newMac);
        LogUtils.d(newMac+"========new address");
        return newMac;

    }

}
