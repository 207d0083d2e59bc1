/*
 * Static helpers for an Android app that split file paths into drive, directory, name and
 * extension, read and write Shift_JIS text files with CRLF line endings, play short system tones,
 * parse delimited integer fields, format a local timestamp, ask the media scanner to index a file,
 * and scale text sizes and layout sizes across a view tree. splitPath is the base that FileCutter3
 * recombines, and PathSplitOf2FolderLast chains FileCutter3 with PathLastOfEnCut. Writers encode
 * through UnicodeToShiftJisMemory (MS932), while readers decode with "SJIS". There is no shared
 * state: every method is static, and the file methods open and close their own streams.
 */
package zallavan.tlcmemoapply;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.ToneGenerator;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class jbase
{
    /**
     * Mode values for FileCutter3; each picks which of splitPath's four pieces are joined, and any
     * value outside 0 to 5 makes FileCutter3 return null.
     */
    public static final int FCCUT3_PATHONLY = 0; //FILECUTTER3MODE F
    public static final int FCCUT3_FILEONLY = 1; //FILECUTTER3MODE
    public static final int FCCUT3_EXTONLY = 2; //FILECUTTER3MODE
    public static final int FCCUT3_FILEEXT = 3; //FILECUTTER3MODE
    public static final int FCCUT3_CUTEXT = 4; //FILECUTTER3MODE
    public static final int FCCUT3_DRIVEONLY = 5; //FILECUTTER3MODE


    /*
     * ファイルパスより　ドライブ、パス、ファイル、拡張子
     * を分離するサブルチーン
     * @param:fullFileNanme (フルパスファイル名)
     * @param:zannmode
     * FCCUT3_PATHONLY = 0 フルパスよりファイル名抜き
     * FCCUT3_FILEONLY = 1 フルパスよりファイル名
     * FCCUT3_EXTONLY = 2 ファイル拡張子
     * FCCUT3_FILEEXT = 3 ファイル名　＋拡張子
     * FCCUT3_CUTEXT = 4 フルパスより拡張子抜き
     * FCCUT3_DRIVEONLY = 5 ドライブ
     * 
     * @return String
     */

    public static String FileCutter3(String fullPathFileName,
            int zanMode)
    {
        // Holds drive, directory with its trailing separator, bare name, and extension with its
        // leading dot; "C:\\data\\memo.txt" gives "C:", "\\data\\", "memo", ".txt".
        String[] paths = splitPath(fullPathFileName);

        if( zanMode == FCCUT3_DRIVEONLY ){
            return paths[0];
        }
        else if(zanMode == FCCUT3_EXTONLY ){
            return paths[3];
        }
        //F_C3_P1.PATHONLY//パス
        else if(zanMode == FCCUT3_PATHONLY){
            // The directory keeps its trailing separator, so "/sdcard/a/b.txt" yields
            // "/sdcard/a/".
            return paths[0] + paths[1];
        }
        //F_C3_P1.FILEONLY//ファイル名
        else if(zanMode == FCCUT3_FILEONLY){
            return paths[2];
        }
        //F_C3_P1.FILEEXT//ファイル名＋拡張子
        else if(zanMode == FCCUT3_FILEEXT){
            return paths[2] + paths[3];
        }
        else if (zanMode == FCCUT3_CUTEXT) {
            // Everything but the extension, so "/sdcard/a/b.txt" yields "/sdcard/a/b".
            return paths[0] + paths[1] + paths[2];
        }
        // Reached only for a mode value that matches none of the constants.
        return null;
    }

    /**
     * パスで　ドライブ、パス、ファイルネーム、拡張子を　分離します。
     * 
     * @param fname
     * :Input Path;
     * @return
     * s[0]:Drive String
     * s[1]:パス String
     * s[2]:Pure fName String
     * s[3]:拡張子 String
     */
    public static  String[] splitPath(String fname) {
        // fname must be non-null, since indexOf is called on it directly; each of the four
        // returned entries is a string and is empty when that piece is absent.
        int pos;
        String s[];
        String drv =  "";
        String dir = "";
        String fn = fname;
        String ext = "";
        // The first colon anywhere in the string ends the drive part, so "a/b:c.txt" yields drive
        // "a/b:" and name "c".
        pos = fn.indexOf(':');
        if(pos != -1) {
            drv = fn.substring(0, pos+1);
            fn = fn.substring(pos+1);
        }
        // Both separator styles count and the later one wins, so "\\x/y.z" splits after the '/',
        // giving dir "\\x/".
        pos = Math.max(fn.lastIndexOf('\\'), fn.lastIndexOf('/'));
        if(pos != -1) {
            dir = fn.substring(0, pos+1);
            fn = fn.substring(pos+1);
        }
        // Only the last dot splits, so "a.tar.gz" gives name "a.tar" and ext ".gz"; ".profile"
        // gives an empty name and ext ".profile"; a name with no dot gets an empty ext.
        pos = fn.lastIndexOf('.');
        if(pos != -1) {
            ext = fn.substring(pos);
            fn = fn.substring(0, pos);
        }
        s = new String[4];
        s[0] = drv;
        s[1] = dir;
        s[2] = fn;
        s[3] = ext;
        return s;
    }

    /**
     * Returns the "sdcard-disk0" folder under external storage when that folder exists, otherwise
     * the external storage root; either result ends with "/", so callers can append a file name
     * directly.
     */
    public static String CheckSDCard()
    {
        String m_CardPath = "";
        String filepathAT300 = Environment.getExternalStorageDirectory().toString() + "/sdcard-disk0";  //at300use from sd1
        File objFile = new File(filepathAT300);
        if(objFile != null && objFile.exists() )
        {
            m_CardPath = Environment.getExternalStorageDirectory() + "/sdcard-disk0/";
        }
        else
        {
            m_CardPath = Environment.getExternalStorageDirectory().toString() + "/";       //Nexus7_2
        }
        return m_CardPath;
    }

    /**
     * shiftJIS型のメモリをUnicode型の文字列変換
     * 
     * @param 読み込みSHIFT_JISメモリ
     * @return SHIFT_JISメモリを読み込んだUnicode文字列
     */
    public static String ShiftJisMemoryToUnicode(byte data[])
    {
        String ret;
        try {
            // Returns null only when the charset is unavailable; a null array is not guarded.
            ret = new String(data, "SJIS");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Unicode型の文字列をshiftJIS型のメモリに変換
     * 
     * @param 読み込み文字列データ
     * @return SHIFT_JISメモリ
     */
    public static byte[] UnicodeToShiftJisMemory(String data)
    {
        byte[] ret;
        try {
            // String.getBytes replaces characters MS932 cannot map with the charset's replacement
            // byte instead of failing, so the result can lose characters but is still written.
            ret = data.getBytes("MS932");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            ret = null;
        }

        return ret;
    }

    /**
     * テキストファイルを新規に上書きし保存する。
     * 
     * @param outpath
     * 書込ファイル
     * @param datas
     * 書き込みデータ
     * @return 成功してればtrue
     */
    public static boolean SaveTextFileAll(final String outpath,
            ArrayList<String> datas)
    {
        // Truncates or creates the file, then writes each element encoded as MS932, adding CRLF
        // unless the element already ends with it. An empty list leaves an empty file and returns
        // true; a failed write returns false and may leave the file partly written.
        boolean ret = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outpath);
            int c = datas.size();
            for (int i = 0; i < c; i++)
            {

                String c_buffer = "";//全行を一時保持する変数
                //行末チェック
                if (datas.get(i).length() - 2 < 0)
                {
                    c_buffer = datas.get(i) + "\r\n";
                } else {
                    if (datas.get(i).substring(datas.get(i).length() - 2)
                            .compareTo("\r\n") == 0) {
                        c_buffer = datas.get(i);
                    } else {
                        c_buffer = datas.get(i) + "\r\n";
                    }
                }

                byte[] b = UnicodeToShiftJisMemory(c_buffer);
                out.write(b);
            }
            ret = true;
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();

        } finally {
            // Closing in finally frees the file even after a write error; a close error is only
            // printed and does not change the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
        return ret;
    }

    /**
     * テキストファイルを新規に上書きし保存する。
     * 
     * @param outpath
     * 書込ファイル
     * @param datas
     * 書き込みデータ
     * @return 成功してればtrue
     */
    public static boolean SaveTextFileAll(final String outpath, String[] datas)
    {
        // Same as the list overload, element for element; a null element throws
        // NullPointerException, which is not caught.
        boolean ret = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outpath);
            int c = datas.length;
            for (int i = 0; i < c; i++)
            {

                String c_buffer = "";//全行を一時保持する変数
                //行末チェック
                if (datas[i].length() - 2 < 0)
                {
                    c_buffer = datas[i] + "\r\n";
                } else if (datas[i].substring(datas[i].length() - 2)
                        .compareTo("\r\n") == 0) {
                    c_buffer = datas[i];
                } else {
                    c_buffer = datas[i] + "\r\n";
                }

                byte[] b = UnicodeToShiftJisMemory(c_buffer);
                out.write(b);
            }

            ret = true;
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
        return ret;
    }

    /**
     * テキストファイルを新規に上書きし保存する。
     * 
     * @param outpath
     * 書込ファイル
     * @param datasone
     * 書き込みデータ
     * @return 成功してればtrue
     */
    public static boolean SaveTextFileAll(final String outpath,
            String datasone)
    {
        // Writes one string as the whole file; CRLF is added only at the very end, and line breaks
        // inside the string are kept as they are.
        boolean ret = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outpath);

            String c_buffer = "";//全行を一時保持する変数
            //行末チェック
            if (datasone.length() - 2 < 0)
            {
                c_buffer = datasone + "\r\n";
            } else {
                if (datasone.substring(
                        datasone.length() - 2)
                        .compareTo("\r\n") == 0) {
                    c_buffer = datasone;
                } else {
                    c_buffer = datasone + "\r\n";
                }
            }

            byte[] b = UnicodeToShiftJisMemory(c_buffer);
            out.write(b);

            ret = true;
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
        return ret;
    }

    /**
     * テキストファイルに追記し保存する。
     * 
     * @param outpath
     * 書込ファイル
     * @param datasone
     * 書き込みデータ
     * @return 成功してればtrue
     */
    public static boolean SaveTextFileAllAppend(final String outpath,
            String datasone)
    {
        boolean ret = false;
        FileOutputStream out = null;
        try {
            // Append mode creates the file if it is absent and otherwise adds after the existing
            // bytes, with the same CRLF rule as the overwrite overloads.
            out = new FileOutputStream(outpath, true);

            String c_buffer = "";//全行を一時保持する変数
            //行末チェック
            if (datasone.length() - 2 < 0)
            {
                c_buffer = datasone + "\r\n";
            } else {
                if (datasone.substring(
                        datasone.length() - 2)
                        .compareTo("\r\n") == 0) {
                    c_buffer = datasone;
                } else {
                    c_buffer = datasone + "\r\n";
                }
            }

            byte[] b = UnicodeToShiftJisMemory(c_buffer);
            out.write(b);

            ret = true;
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
        return ret;
    }

    /**
     * Appends the first wdatasiz bytes of wdata followed by a single '#' byte. wdatasiz must be
     * between 0 and wdata.length, or write throws IndexOutOfBoundsException, which is not caught
     * here.
     */
    public static boolean DataWriteAppend(final String outpath,
            byte[] wdata, int wdatasiz)
    {
        boolean ret = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outpath, true);

            // The '#' byte follows each record, so successive calls leave '#'-separated records in
            // the file.
            byte[] b2 = { '#' };

            out.write(wdata, 0, wdatasiz);
            out.write(b2);

            ret = true;
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
        return ret;
    }

    /**
     * メモリーの浪費を気にせずとにかく使う
     * 
     * @param inpaths
     * 読込ファイル
     * @param outpath
     * 書込ファイル
     * @return 常にtrue
     */
    public static boolean LoadsOfAppendSave(List<String> inpaths,
            String outpath)
    {
        // For each input, LoadTextFileAlls clears and refills the shared builder, then its
        // contents are appended to outpath. The results of both calls are ignored, so a file that
        // fails to read still appends "\r\n", because the empty builder gets a CRLF added.
        final int c = inpaths.size();
        // 16000 is only the starting capacity; the builder grows for larger files.
        StringBuilder outdata = new StringBuilder(16000);
        for (int i = 0; i < c; i++) {
            String path1 = inpaths.get(i);
            LoadTextFileAlls(path1, outdata);
            SaveTextFileAllAppend(outpath, outdata.toString());
        }
        return true;
    }

    /**
     * Clears outdata first, sizes the buffer from File.length() and reads in one call. The method
     * returns true only when that one read returns exactly the file size; an empty file reads 0 of
     * 0 bytes and succeeds with empty text, while a missing file returns false.
     */
    public static boolean LoadTextFileAlls(String filename,
            StringBuilder outdata)
    {
        boolean ret = false;
        int i;
        FileInputStream in = null;
        byte[] bdata;
        String nakaStr;
        File objFile;
        long filesize;
        outdata.setLength(0);

        try {
            objFile = new File(filename);

            filesize = objFile.length();
            bdata = new byte[(int) filesize];

            in = new FileInputStream(filename);

            // A single read is trusted; if it returns fewer bytes than the file size, nothing is
            // decoded and outdata stays empty.
            i = in.read(bdata);

            in.close();
            if (i != (int) filesize)
            {
                i = -1; //読み込みサイズがおかしい
            }
            else
            {
                nakaStr = new String(bdata, "SJIS");
                outdata.append(nakaStr);
                ret = true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            i = -1;
        } catch (IOException e) {
            e.printStackTrace();
            i = -1;
        } finally {

            if (in != null) {
                try {
                    i = 1;
                    in.close();
                } catch (IOException e) {
                    i = -1;
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * テキストファイルを一括で　OutdataArraylistに読み込む。
     * 
     * @param filename
     * 読込ファイル名
     * @param outdata
     * 書き込みデータ
     * @return 読み込み状態
     */
    public static boolean LoadTextFileAlls(String filename,
            ArrayList<String> outdata)
    {
        // Unlike the StringBuilder overload, outdata is not cleared, so lines are added after
        // whatever the caller already stored.
        boolean ret = false;
        int i;
        FileInputStream in = null;
        byte[] bdata;
        String nakaStr;
        File objFile;
        long filesize;
        try {
            objFile = new File(filename);

            filesize = objFile.length();
            bdata = new byte[(int) filesize];

            in = new FileInputStream(filename);

            i = in.read(bdata);

            in.close();
            if (i != (int) filesize) {
                i = -1; //読み込みサイズがおかしい
            }
            else {
                nakaStr = new String(bdata, "SJIS");

                String findStrong = "\r\n";
                int it = 0;
                int pos = 0;
                // Splits on CRLF only, and a lone "\n" stays inside its line; "a\r\nb" adds
                // "a","b", "a\r\nb\r\n" adds "a","b","", and an empty file adds one "" entry.
                while (true) {
                    pos = nakaStr.indexOf(findStrong, it);
                    if (pos == -1) {
                        String a = nakaStr.substring(it);
                        outdata.add(a);
                        break;
                    } else {
                        String b = nakaStr.substring(it, pos);
                        outdata.add(b);
                        it = pos + 2;
                    }
                }
                ret = true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            i = -1;
        } catch (IOException e) {
            e.printStackTrace();
            i = -1;
        } finally {
            if (in != null) {
                try {
                    i = 1;
                    in.close();
                } catch (IOException e) {
                    i = -1;
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    //i=2     mf  (Sonication）
    //i=1     mp  (WrongOperation)
    public static void Beep2(int i)
    {
        // A new generator is created on every call at full volume (100) and released a second
        // later, once its tone has ended. Any value other than 0, 1 or 2 plays nothing.
        final ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_SYSTEM, 100);
        // Value 0 plays the plain TONE_PROP_BEEP.
        if ( i == 0)
        {
            toneG.startTone(ToneGenerator.TONE_PROP_BEEP);
        }
        if( i == 1)
        {
            toneG.startTone(ToneGenerator.TONE_PROP_NACK);
        }
        if( i==2 )
        {
            toneG.startTone(ToneGenerator.TONE_PROP_ACK);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                toneG.release();
            }
        }, 1000);
    }

    /**
     * Returns the integer in the zero-based field retsuNumber of a delimiter-separated string. For
     * "10,20,30" with ',' and 1, the first pass finds pos 2 and moves i to 3, and the second pass
     * takes substring(3,5) = "20", which gives 20.
     */
    public static int FindSearchEX_ER2B(String targetdata,
            char delimiter, int retsuNumber)
    {
        int ret = 0;
        int hitnum = 0;

        int pos = 0;
        int i = 0;
        int alllen = targetdata.length();

        do
        {
            pos = targetdata.indexOf(delimiter, i);

            if (pos == -1)
            {
                // With no further delimiter, the field runs to the end of the string.
                pos = alllen;
            }

            if (hitnum == retsuNumber)
            {
                String nstrbff = targetdata.substring(i, pos);
                // A non-numeric or empty field throws NumberFormatException, which is not caught;
                // an empty input with field 0 also ends up here with "".
                ret = Integer.parseInt(nstrbff);
                break;
            }
            i = pos + 1;
            hitnum++;
        } while (i < alllen);

        return ret;
    }

    public static String GetLocalTimeString()
    {
        final Calendar calendar = Calendar.getInstance();
        final int nYear = calendar.get(Calendar.YEAR); // 年
        final int nMonth = calendar.get(Calendar.MONTH) + 1; // 月（0-11なので＋１）
        final int nDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); // 日

        final int h = calendar.get(Calendar.HOUR_OF_DAY);
        final int mi = calendar.get(Calendar.MINUTE);
        final int s = calendar.get(Calendar.SECOND);
        // Builds "yyyyMMdd-HHmmss" in the default time zone with zero padding, so a time of
        // 9:05:03 gives the suffix "-090503".
        String selstr = String.format("%04d%02d%02d-%02d%02d%02d", nYear,
                nMonth, nDayOfMonth, h, mi, s);
        return selstr;
    }

    /**
     * 
     * @param c
     * @param fullPath
     */
    public static void MediaScan2(Context c, String fullPath)
    {
        // Requests a scan of one path with a generic MIME type; the null listener means completion
        // is never reported, and any error is shown as a short toast, so c must be a Context that
        // can show toasts.
        try {
            String[] filePath = { fullPath };
            String[] mimeType = { "application/octet-stream" };

            MediaScannerConnection.scanFile(c, filePath, mimeType, null);

        } catch (Throwable ex) {
            String message = ex.toString();
            Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
        }

    }

    public static String PathLastOfEnCut(String fullpath)
    {//change encut path

        String encut = fullpath;
        try
        {
            // Removes one trailing "/" only, so "a//" becomes "a/" and a trailing backslash is
            // left alone; a null path throws inside the try and returns "".
            if (fullpath.endsWith("/")) {
                encut = fullpath.substring(0, fullpath.length() - 1);
            }
        } catch (Throwable e) {
            encut = "";
        }
        return encut;
    }

    /**
     * Returns the last two path components joined by "/". "/sdcard/memo/work/" is trimmed to
     * "/sdcard/memo/work", giving lastFolder "work"; the parent "/sdcard/memo/" is trimmed and cut
     * to "memo", so the result is "memo/work".
     */
    public static String PathSplitOf2FolderLast(String fullpath)
    {
        String last = "";
        String pathone;

        fullpath = PathLastOfEnCut(fullpath);
        //path test
        pathone = FileCutter3(fullpath, jbase.FCCUT3_PATHONLY);
        //here in  path

        String lastFolder = FileCutter3(fullpath, jbase.FCCUT3_FILEEXT);

        // file cut

        pathone = PathLastOfEnCut(pathone);

        // FILEEXT keeps dotted folder names whole. For a top-level "/x", the parent trims to "",
        // so the result is "/x".
        String parentFolder = FileCutter3(pathone, jbase.FCCUT3_FILEEXT);
        // last cut (file cut)

        last = parentFolder + "/" + lastFolder;

        return last;
    }

    /**
     * Walks the view tree depth first and multiplies the current text size of every TextView,
     * including subclasses, by kakeritu. Each call scales from the current size, so calling it
     * twice compounds the factor.
     */
    public static void GetAllViewsOfResizeingFontsize(View root,
            float kakeritu)
    {
        try
        {
            if (Class.forName("android.view.ViewGroup").isInstance(root))
            {
                ViewGroup root2 = (ViewGroup) root;
                View cv;
                int c3 = root2.getChildCount();
                for (int i = 0; i < c3; i++)
                {
                    cv = root2.getChildAt(i);
                    GetAllViewsOfResizeingFontsize(cv, kakeritu);
                }
            }
        } catch (ClassNotFoundException ef) {
        }

        try {
            if (Class.forName("android.widget.TextView").isInstance(root)) {
                TextView v = (TextView) root;

                float szx = v.getTextSize();
                // A zero text size is skipped, since scaling it would still give zero.
                if (szx > .0f)
                {

                    szx = szx * kakeritu;

                    // getTextSize returns pixels, so the scaled value is set in pixels; another
                    // unit would apply display scaling a second time.
                    v.setTextSize(TypedValue.COMPLEX_UNIT_PX, szx);
                }

            }
        } catch (ClassNotFoundException ef)
        {
            ef.printStackTrace();
        }
        return;

    }

    /**
     * Children are resized before their parent. Each view's current width and height are
     * multiplied by kakeritu, so before the first layout, when both are 0, nothing changes.
     */
    public static void GetAllViewsOfResizeingWH(View root,
            float kakeritu) {
        try
        {
            if (Class.forName("android.view.ViewGroup").isInstance(root))
            {
                ViewGroup root2 = (ViewGroup) root;
                View cv = null;
                int c3 = root2.getChildCount();
                for (int i = 0; i < c3; i++)
                {
                    cv = root2.getChildAt(i);
                    GetAllViewsOfResizeingWH(cv, kakeritu);
                }
            }
        } catch (ClassNotFoundException ef) {
            ef.printStackTrace();
            return;
        }

        float w = root.getWidth();
        float h = root.getHeight();

        ViewGroup.LayoutParams lp;
        lp = root.getLayoutParams();

        if (lp != null)
        {

            // Only fixed positive sizes change; MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay as
            // they are. A 200-pixel width with a factor of 1.5 becomes 300, taken from the
            // measured width and not from lp.width.
            if (lp.width > 0) {
                if (w != 0) {
                    lp.width = (int) (w * kakeritu);
                }
            }
            if (lp.height > 0) {
                if (h != 0) {
                    lp.height = (int) (h * kakeritu);
                }
            }
            // Setting the params again asks for a new layout so the changed sizes take effect,
            // even when neither dimension changed.
            root.setLayoutParams(lp);
        }
        return;

    }

}
