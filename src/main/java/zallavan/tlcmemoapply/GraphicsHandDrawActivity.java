/*
 * Activity that hosts the drMainView drawing surface and a shared Paint that switches between a
 * red pen and a wide gray eraser. When it is created, it picks the save folder, either from the
 * intent or a default under external storage. It then scans that folder for memo_N images and
 * gives ListFrameV one numbered entry per number up to the highest, gaps included. It names the
 * new, unsaved memo after the last number and can open a requested file one second later.
 * writeDataFile stores bytes to disk and records the saved path in updateinfo.txt.
 */
package zallavan.tlcmemoapply;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class GraphicsHandDrawActivity extends Activity 
									  implements ColorPickerDialog.OnColorChangedListener,
									  			 View.OnClickListener
									  
{
	public String m_VersionInfo="ver.2014/06/24";

	public drMainView m_view=null;
    public Paint     mPaint2;						// ペイント２＜－消しゴムとペンを使い分ける
    public MaskFilter mEmboss;
    public MaskFilter mBlur;

    public ListFrameV m_DerorinListAlert=null;

    private static final int COLOR_MENU_ID = Menu.FIRST + 0;
    private static final int EMBOSS_MENU_ID = Menu.FIRST + 1;
    private static final int BLUR_MENU_ID = Menu.FIRST + 2;
    private static final int ERASE_MENU_ID = Menu.FIRST + 3;
    private static final int SRCATOP_MENU_ID = Menu.FIRST + 4;

	/**
	 * Relative default folder, placed under the storage root by GetHozonPath.
	 */
	public String m_usedFolder3 ="鉄塔点検Data/memo/";				// (String)最終保存パス +"/"のつける
	/**
	 * Folder taken from the intent extra projectfullpath; empty means use the default.
	 */
	public String m_usedFolderOutOperat="";							// (String)最終保存パス +"/"のつける

	/**
	 * After onCreate this is both the entry count and the highest entry number; the list's add
	 * button raises it by one.
	 */
	public int    m_maxNumber =0;									// ファイルの数（番号に変換可能）を返す
	public String m_currentFileName=null;					// 現在のファイル名
   
	public Bitmap m_re_createBackupBmp;
	public int m_re_create=0;
	/**
	 * File name prefix, shared by the folder scan, new names and the add button in ListFrameV.
	 */
	public String m_kasiramoji;
	/**
	 * Callers append file names directly to the result, so any folder given by intent must already
	 * end with a separator.
	 */
	public String GetHozonPath()
	{
		return (m_usedFolderOutOperat.compareTo("")==0)?jbase.CheckSDCard()+m_usedFolder3:m_usedFolderOutOperat;
	}
	public void finish() {
		
		// An active recording in the view is stopped before the activity closes.
		if (m_view.m_rokuonRecoding==true) m_view.RecordingEnded();

		super.finish();
		// Replaces the exit animation of the finish just requested.
		overridePendingTransition (0, R.anim.hyperspace_out);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        m_view = new drMainView(this);
        setContentView(m_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // Must run before the pen setup below and before ListFrameV is built, since both read the
        // metrics and the API level stored here.
        JTerminalEnviron.InitHardInfo(this);				// ハード環境設定の初期化
        mPaint2 = new Paint();
        // Runs the pen branch of onClick, so the paint has its full stroke setup and only the
        // eraser button is visible at start.
        onClick(findViewById(R.id.dr_erasecancel));			// ペンで始める

        m_DerorinListAlert	= new ListFrameV(GraphicsHandDrawActivity.this);

        String defaultopen="";
        // インテントを解析する
        Intent intentEX = getIntent();
        if (intentEX != null)
		{
			m_usedFolderOutOperat=intentEX.getStringExtra("projectfullpath");
			// A missing extra becomes "" so GetHozonPath falls back to the default folder.
			m_usedFolderOutOperat=(m_usedFolderOutOperat!=null)?m_usedFolderOutOperat:"";
	    	
			defaultopen=intentEX.getStringExtra("defaultopen");
			defaultopen=(defaultopen!=null)?defaultopen:"";
        }
        TextView pathView=(TextView) findViewById(R.id.memotextpath);
        String pathLabel=jbase.PathSplitOf2FolderLast(GetHozonPath());
        pathView.setText(pathLabel);

        m_kasiramoji="memo_";
        
        boolean autosearch=true;
        if (autosearch)
        {
            // m_maxNumber してみて ここのリストに入れる
            //① 現在のパスから memo_*.* のファイルの情報を取得
            String new_dirname=GetHozonPath();
            File newdir = new File(new_dirname); 
            // The folder is created with any missing parents, so a new phone gets it too.
            if  (!newdir.exists())  newdir.mkdirs();
            String path=new_dirname+m_kasiramoji+"*.*";
            
            ArrayList<String> modoriFiles=new ArrayList<String>();
            // The result holds only .jpg and .png files and folders, so a memo_N.3gp recording
            // never becomes an entry itself.
            ListFrameV.CreateFileList(path,modoriFiles);
            // Only names of the prefix followed by digits are memos; others, such as a copied
            // memo_1 (2).png, are left out so the number parse below cannot fail.
            for (int i=modoriFiles.size()-1;i>=0;i--)
            	if (!jbase.FileCutter3(modoriFiles.get(i),jbase.FCCUT3_FILEONLY).matches(m_kasiramoji+"[0-9]+")) modoriFiles.remove(i);
            
            //② 最大の番号を求める
            int c=modoriFiles.size();
            int max=-1;
            for (int i=0;i<c;i++)
            {
            	// Every name left is the prefix followed by digits, e.g. memo_12.png gives 12.
            	String hj=jbase.FileCutter3(modoriFiles.get(i),jbase.FCCUT3_FILEONLY);
            	String num=hj.substring(m_kasiramoji.length());				//a1_01  →  01
            	// Example: memo_1.png and memo_3.png leave max at 3, so m_maxNumber becomes 4.
            	if (Integer.parseInt(num)>max)
            	{
            		max=Integer.parseInt(num);
            	}
            }
    		// A max of -1 means no memo was found, so numbering starts with one entry, MEMO1.
    		if (max!=-1)
    		{
    			m_maxNumber=max+1;
    		}else{
    			m_maxNumber=1;
    		}

            //③ 1～m_maxNumberの各番号のエントリを作成（ファイルが無い番号も含む）
          for (int i=0;i<m_maxNumber;i++)
            {
            	// Continuing the example, entries MEMO1 to MEMO4 are made, and MEMO2 and MEMO4 get
            	// placeholder names because no file has those numbers.
            	CFile2Class fileEntry=new CFile2Class();

	            	int j=0;
	            // Linear search for the file whose number equals i+1; the break keeps j below the
	            // list size when it is found.
	            for (j=0;j<modoriFiles.size();j++)				// すでに存在する場合
            	{
	            	String hj=jbase.FileCutter3(modoriFiles.get(j),jbase.FCCUT3_FILEONLY);
	            	int inum=Integer.valueOf(hj.substring(m_kasiramoji.length()));

	            	if (inum==(i+1))
            		{            			
	            		fileEntry.m_DispName="MEMO"+String.valueOf(i+1);
	            		fileEntry.m_FileName=modoriFiles.get(j);
	                    String nameOf3gp=GetHozonPath()+jbase.FileCutter3(modoriFiles.get(j),jbase.FCCUT3_FILEONLY)+".3gp";
	            		// A recording counts when a .3gp file with the same base name sits in the
	            		// save folder.
	            		if ((new File(nameOf3gp)).exists()) fileEntry.m_VoceFile=true;			// すでにボイス録音がある場合
	            		break;	// 発見したことにして次へ
            		}
            	}
	            // j reaching the size means no file carries this number.
	            if (j==modoriFiles.size())		// 発見せずに終わった場合
	            {
            		fileEntry.m_DispName="MEMO"+String.valueOf(i+1);
            		fileEntry.m_FileName=m_kasiramoji+String.valueOf(i+1)+".png";
	            }

	            // Entries are added in number order, so list position p always holds MEMO p+1.
	            m_DerorinListAlert.m_ListContents.add(fileEntry);
            }
           	// 新規ファイル名（最大番号）を設定する
           	m_currentFileName=m_kasiramoji+String.valueOf(m_maxNumber)+".png";
           	// The new memo takes the last entry's number, memo_4.png in the example, and is
           	// labeled as not yet saved.
           	TextView textw=(TextView)findViewById(R.id.memotext);
           	textw.setText(m_currentFileName+"(未保存)");

        	// プレイモードを開始する
           	m_view.playModeStarter();

            
           	
        }


        // Light comes from direction (1,1,1), with ambient 0.4, specular 6 and blur radius 3.5.
        mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 },
                0.4f, 6, 3.5f);

        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

		ApplicationInfo appInfo=null;
		PackageManager manager = getPackageManager();
		try {
		    appInfo = manager.getApplicationInfo(getPackageName(), 0);
		} catch (Exception e) {
		    appInfo = null;
		}
		int int_ = appInfo.flags;


    	// 指定されたデフォルトファイルを１秒後に開く
    	if (defaultopen.compareTo("")!=0)
    	{
            // Created on the main thread, so the posted task runs there too.
            Handler handler = new Handler();
            // The file name travels inside Runnable2 because the anonymous task reads it back from
            // m_HolderObject.
            handler.postDelayed(new Runnable2(defaultopen)
                {
                    public void run() {
						//データロード
                    	m_view.LoadFile((String)m_HolderObject);
                    	// ボタン1を隠す
                    	findViewById(R.id.dr_button1).setVisibility(View.INVISIBLE);
                    }
                }, 1000);
	        	
    	}
		 
    }
	         
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
  }
  
   
    /**
     * Called by ColorPickerDialog; the width is a fixed 12 pixels, not converted from dp like the
     * pen and eraser widths.
     */
    public void colorChanged(int color) {
		mPaint2.setColor(color);
		mPaint2.setStrokeWidth(12);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The only item added shows the version text; choosing it goes to the default handling.
        menu.add(0, COLOR_MENU_ID, 0, m_VersionInfo);
        return true;
    }

    /**
     * Exactly one of the two buttons is visible at a time, and it offers the mode not currently in
     * use.
     */
    public void onClick(View view) {
    	// ペンと消しゴムの切り替え
    	int vid=view.getId();

        if (vid==R.id.dr_erasecancel) 
        {
        	//ペンに戻す＜－＞赤
	        mPaint2.setAntiAlias(true);
	        mPaint2.setDither(true);
	        mPaint2.setColor(0xFFEE3333);
	        mPaint2.setStyle(Paint.Style.STROKE);
	        mPaint2.setStrokeJoin(Paint.Join.ROUND);
	        mPaint2.setStrokeCap(Paint.Cap.ROUND);
	        // For example, a density of 2.0 gives a 12 pixel pen.
	        mPaint2.setStrokeWidth(JTerminalEnviron.DpToPixcel(6));

	        findViewById(R.id.dr_erasecancel).setVisibility(View.INVISIBLE);
	        findViewById(R.id.dr_erase).setVisibility(View.VISIBLE);

        }else if (vid==R.id.dr_erase) 
        {
        	//消しゴムにする＜－＞灰色の太線
            mPaint2.setColor(Color.rgb(170,170,170));
            // The eraser branch changes only color and width, so it relies on the pen branch
            // having set style, caps and anti-aliasing first.
            mPaint2.setStrokeWidth(JTerminalEnviron.DpToPixcel(32));

	        findViewById(R.id.dr_erasecancel).setVisibility(View.VISIBLE);
	        findViewById(R.id.dr_erase).setVisibility(View.INVISIBLE);
        }


    }
    
    
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
    	return true;
    }
    
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    
    /**
     * Compresses the bitmap into memory and returns the encoded bytes; PNG ignores quality.
     */
    public static byte[] bmp2data(Bitmap src, Bitmap.CompressFormat format, int quality) 
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        src.compress(format, quality, os);
        return os.toByteArray();
    }

    // ---------------------------------------------------
    // 外部ストレージのパスを返す（sdcard-disk0があればそちら）
    // ---------------------------------------------------


	 public static String CheckSDCard()
	 {
		 
			// Some devices keep the card under a sdcard-disk0 folder, which is preferred when
			// present; both results end with a slash.
			String filepathAT300=Environment.getExternalStorageDirectory().toString() + "/sdcard-disk0";
			java.io.File objFile = new java.io.File(filepathAT300);
			String m_CardPath;

			 if ((objFile != null)&&objFile.exists())
			 {
		    	  m_CardPath= Environment.getExternalStorageDirectory() + "/sdcard-disk0/";
			 }else{
		    	  m_CardPath=Environment.getExternalStorageDirectory().toString()+ "/";
			 }
			 
			 return m_CardPath;
	 }

	    // ---------------------------------------------------
	    // データをファイルに保存
	    // ---------------------------------------------------
		public void writeDataFile(String name,byte data[]) throws Exception
		{
	        FileOutputStream f_out =null;
	        try
	        {
		        f_out = new FileOutputStream(name);
		        f_out.write(data, 0, data.length);
				// The stream is closed before the media scan so the scanner sees the finished
				// file.
				f_out.close();
	       
				jbase.MediaScan2(GraphicsHandDrawActivity.this, name);

				//保存
				String uppath=GetHozonPath()+"updateinfo.txt";
				// The save folder's updateinfo.txt is given the path of the latest saved file.
				jbase.SaveTextFileAll(uppath,name);
				jbase.MediaScan2(GraphicsHandDrawActivity.this, uppath);
	        }catch(Exception excep)
	        {
	        	if (f_out!=null) 
	        	try{
	        		f_out.close();
	        	}catch (Exception ex2)
	        	{}
	        	throw  excep;
	        }
		}

	    // ---------------------------------------------------
	    // デフォルトactivity関係
	    // ---------------------------------------------------

	    @Override
		protected void onDestroy() {
	        
			super.onDestroy();
	  
		}


}
