/*
 * List box view shown inside a dialog, listing the activity's memo entries held in m_ListContents.
 * Listeners and an empty adapter are set up on the first changed layout. Rows are rebuilt from
 * m_ListContents each time the window gains focus. A row click stores its position and return code
 * 1 and closes the dialog. The add button appends the next numbered entry and advances the
 * activity's m_maxNumber. The static CreateFileList gathers the image files and folders that match
 * a path pattern.
 */
package zallavan.tlcmemoapply;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

// #################################################################
//
//　　　　    　　　　 　　リスト用のボックス　：　利用方法 
// 
// #################################################################
public class ListFrameV extends LinearLayout
{
	// -----------------------------------------------------------
	//  Android関連
	// -----------------------------------------------------------
	GraphicsHandDrawActivity pappPointa=null;
	/**
	 * Dialog that holds this view; it must be assigned before a row is clicked, because the click
	 * dismisses it.
	 */
	public AlertDialog m_ProcessOfDaialog=null;
	public int m_ReturnCode=-1;								// ０：キャンセル　１：OK
	public int m_modoriValue =0;
	// -----------------------------------------------------------
	//  リストのコンテンツ
	// -----------------------------------------------------------
	public ArrayList<CFile2Class>   m_ListContents	= new ArrayList<CFile2Class>();
	/**
	 * Becomes 0 after the first setup, so later layouts don't register listeners again.
	 */
	int m_initistart=1;

	/**
	 * The context must be the GraphicsHandDrawActivity, since it is cast and used for the prefix
	 * and the number counter.
	 */
	public ListFrameV(Context context){
		super(context);

		pappPointa=(GraphicsHandDrawActivity)context;

		// Inflation errors are caught and ignored.
		try {
	    	// ここは静的追加・・・ではあるが中身は編集可能
	        pappPointa.getLayoutInflater().inflate(R.layout.listbox_nexus2013,this);
	        
	        {
	            LinearLayout listCover	= (LinearLayout)findViewById(R.id.ListContentsCover);
		        // The API level comes from JTerminalEnviron, so InitHardInfo must have run; the
		        // background is removed only up to API 15.
		        if (JTerminalEnviron.m_Os_Version<=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
		        	listCover.setBackgroundDrawable(null);		// 旧機種の場合のみ
		        }
	        }
		} catch (Exception e) {
		}

		setWillNotDraw(false);			// このViewGroupに対してonDrawなどが実行できるようになる
	}

	
	/**
	 * 
	 * このViewのレイアウト構成時の処理
	 */
	protected void onLayout (boolean changed,int left,int top,int right,int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (changed)
		{
			if (m_initistart==1)
			{
				// リストビューの設定 
		        ListView filelist = (ListView)this.findViewById(R.id.ListContents);			   
		        filelist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		                	m_ReturnCode=1;
		                	m_ProcessOfDaialog.dismiss();
		                	// Adapter rows follow m_ListContents order, so this position indexes
		                	// that list directly.
		                	m_modoriValue=position;			// 選択した所の位置を取得
		            }
		        });
		        filelist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		        	public void onItemSelected(AdapterView<?>arg0, View arg1,int arg2,long arg3){
		        	}
		        	public void onNothingSelected(AdapterView<?> arg0){
		        	}
		        }); 

		        ArrayList<String> serviceList = new ArrayList<String>();
			    // Starts empty; rows are filled in onWindowFocusChanged.
			    m_adapter =  new ArrayAdapter<String>(pappPointa,
			                android.R.layout.simple_list_item_1, serviceList);
		        filelist.setAdapter(m_adapter);
		        filelist.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		        filelist.setSelection(0);


		        // 追加ボタンの登録
		        Button addbtn = (Button)this.findViewById(R.id.ListAddBtn);			   
		        addbtn.setOnClickListener(new Button.OnClickListener(){
		            @Override
		            public void onClick(View v) {
		                if (v.getId()==R.id.ListAddBtn )
		                {
		            		// Example: with m_maxNumber at 4 the new entry is MEMO5, file
		            		// memo_5.png.
		            		String path=pappPointa.m_kasiramoji+String.valueOf(pappPointa.m_maxNumber+1)+".png";

		            		CFile2Class onedat=new CFile2Class();
		            		onedat.m_FileName=path;
		            		onedat.m_DispName="MEMO"+String.valueOf(pappPointa.m_maxNumber+1);
		            		m_ListContents.add(onedat);
		            		m_adapter.add(onedat.m_DispName);			// 末尾に追加
		            		// Raised after use, so the next press gives MEMO6.
		            		pappPointa.m_maxNumber++;
		            		
				    		ListView filelist = (ListView)ListFrameV.this.findViewById(R.id.ListContents);
				    		filelist.setSelection(m_ListContents.size()-1);			// 追加後選択しなおす
		                }
		            }
		        });

				m_initistart=0;
			
			}
		}
	}
	
	ArrayAdapter<String> m_adapter	=null;
    @Override public void onWindowFocusChanged(boolean hasWindowFocus) {

    	if (hasWindowFocus)
    	{
    		// Cleared first so the rows are an exact copy of m_ListContents, each with @Voice
    		// added when a recording exists.
    		m_adapter.clear();
    		for (CFile2Class onedata:m_ListContents)			// ひょうじするもの
			{
				String dispstr=onedata.m_DispName;
				if (onedata.m_VoceFile) dispstr+="@Voice";
				m_adapter.add(dispstr);
			}

    	}
    	
    }
	
	@Override public void onDraw(Canvas canvas)
	{
	}
	
	
	

	// --------------------------------------------------------------------
	// 指定したパスの直下のファイルリストを作成する
	// --------------------------------------------------------------------
	public static boolean CreateFileList(String strPath , ArrayList<String> modoriFiles)
	{
		File[] _aFileList = null;
		// Cleared first, so a pattern that matches nothing leaves the list empty.
		modoriFiles.clear();

		File _fileCurrent = new File(strPath);  
    	if ( _fileCurrent != null ) 
    	{
			FileSearch fileSearch = new FileSearch();
			// The pattern is split by jbase.FileCutter3 into a folder part and a name part for
			// FileSearch.
			String pa1=jbase.FileCutter3(strPath,jbase.FCCUT3_PATHONLY);
			String pa2=jbase.FileCutter3(strPath,jbase.FCCUT3_FILEEXT);
			File aFiles[] = fileSearch.listFiles(pa1,pa2);					// ファイル取得

			if ( aFiles != null && aFiles.length != 0 ) 
			{
				String[] astrName = new String[aFiles.length];
				int nCount = 0;
				for(int i = 0 ; i < aFiles.length ; i ++) 
				{
					// The last four characters are compared without case against .jpg and .png.
					String extension=aFiles[i].getName().substring(aFiles[i].getName().length()-4);

					if ( aFiles[i].isDirectory() && !aFiles[i].isHidden())
					{
						// Visible folders are kept, with "/" appended to their names.
						astrName[i] = aFiles[i].getName()+"/";
						nCount++;
					}else if ( aFiles[i].isFile() && 
							!aFiles[i].isHidden()&&
							(
									((extension.compareToIgnoreCase(".jpg")==0) ||
											(extension.compareToIgnoreCase(".png")==0)
											)
							   )
						)			// jpgまたはPNGの例のみ
					{
						astrName[i] = aFiles[i].getName();
						nCount++;
					}else{
						// Rejected items are set to null so the second pass can skip them.
						aFiles[i]=null;
					}
				}
				// The second pass packs the kept names, keeping the order returned by listFiles.
				_aFileList = new File[nCount];
				nCount = 0;
				for(int i = 0 ; i < aFiles.length ; i++) 
				{
					if (aFiles[i]!=null)
					{
						_aFileList[nCount] = aFiles[i];
						modoriFiles.add(astrName[i]);
						nCount++;
					}
				}
			}
	 	}
    	// The only return is true.
    	return true;
	}



}
