/*
 * Runs the hand-drawing memo screen. The constructor inflates a layout picked by display height
 * and density. The first changed layout pass scales the views, creates the drawing view and, after
 * a 100 ms delay, places it above the bottom bar. One click handler drives memo selection through
 * a list dialog, saving the drawing, recording and playing a .3gp voice file derived from the memo
 * name, and closing the activity. At most one player (m_play) and one recorder (m_recorder) are
 * held at a time; PlayerEnded and RecordingEnded release them and restore button states, as
 * onDetachedFromWindow does when the view leaves the window.
 */
package zallavan.tlcmemoapply;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Acts as its own click listener for the six memo buttons, while the two erase buttons report to
 * the hosting activity.
 */
public class drMainView  extends LinearLayout implements View.OnClickListener {
	/**
	 * The hosting activity, cast from the constructor's context, so any other context type fails
	 * with ClassCastException before the try block.
	 */
	GraphicsHandDrawActivity pappPointa = null;
	/**
	 * Starts at 1 and is cleared on the first changed layout, so the setup in onLayout runs once.
	 */
	int m_initistart = 1;
	/**
	 * Stays null until the first changed layout pass, so PictureSaveButton and onL_Chien need that
	 * pass to have happened.
	 */
	public MyView m_view = null;
	/**
	 * Set before the memo list dialog opens and cleared in its dismiss listener, so a second tap
	 * on the select button cannot open another dialog.
	 */
	protected boolean alertdialog_showing = false;
	/**
	 * True only from a successful recorder start until RecordingEnded clears it; the stop, select
	 * and exit buttons check it.
	 */
	public boolean m_rokuonRecoding = false;
	
	MediaPlayer m_play = null;
	MediaRecorder m_recorder = null;
	
	/**
	 * Picks the layout file, sets the erase buttons' initial visibility and routes their clicks to
	 * the activity.
	 */
	public drMainView(Context context ) {
		super(context);
		
		pappPointa = (GraphicsHandDrawActivity) context;
		try {
			DisplayMetrics metrics = new DisplayMetrics();
		
			pappPointa.getWindowManager().getDefaultDisplay()
			.getMetrics(metrics );
			int systemheight = metrics.heightPixels;
			
			LayoutInflater l = pappPointa.getLayoutInflater();
		
			//画面の高さと密度でレイアウトを選ぶ
			if ( systemheight == 732 && metrics.density == (float)0.75 )
				l.inflate(R.layout.main, this); 
			else if ( systemheight == 552 && metrics.density == (float)1.0 )
				l.inflate(R.layout.main_middle, this); 
			else if ( systemheight == 736 && Math.abs( metrics.density - (float)1.3312501 ) < 0.001 )
				l.inflate(R.layout.main_middle, this); 
			else if ( systemheight < 752 )
				l.inflate(R.layout.main_mini, this); 
			else if ( systemheight == 1104 && metrics.density == (float)2.0 )
				l.inflate(R.layout.main_middle, this); 

			else
			//標準
				l.inflate(R.layout.main, this); 
		
			View eraseCancelButton = this.findViewById(R.id.dr_erasecancel);
			View eraseButton = this.findViewById(R.id.dr_erase);
			
			eraseCancelButton.setVisibility(View.INVISIBLE);
			eraseButton.setVisibility(View.VISIBLE);
			
			eraseCancelButton.setOnClickListener(pappPointa);
			eraseButton.setOnClickListener(pappPointa);
		}
		catch( Exception e2 ) {
		}
		
		// LinearLayout skips onDraw by default; this turns drawing on for this view.
		setWillNotDraw( false );
	}
	
	/**
	 * Sizes the drawing view to this view's width and its height minus the bottom bar's height.
	 * For example, a 480x800 view with a 100-pixel bar gives 480x700. If addView throws, for
	 * instance because m_view already has a parent, the error is swallowed.
	 */
	protected void onL_Chien() {
		int wi_xx = getWidth();
		int wi_yy = getHeight();
		
		LinearLayout linererBottom = (LinearLayout) (pappPointa.findViewById(R.id.dr_linearLayout3));
		int jheight = linererBottom.getHeight();
		
		
		RelativeLayout linerer = (RelativeLayout)(pappPointa.findViewById(R.id.dr_linearLayout2));
		try {
			linerer.addView( m_view , wi_xx  , wi_yy - jheight  );
			
			
		}
		catch( Throwable ex ) { 
		}
	}
	
	@Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if(changed){
			if(m_initistart==1){
				m_initistart = 0;

				// Font and width/height scale factors are 0.43 and 0.666, or 0.666 for both, for
				// two exact model names, and 1.0 for any other model.
				if( JTerminalEnviron.m_ModelName.compareTo("L-02D") == 0 ) {
					jbase.GetAllViewsOfResizeingFontsize( this , (float)0.43 );
					jbase.GetAllViewsOfResizeingWH( this , (float)0.666 );
				}
				else if( JTerminalEnviron.m_ModelName.compareTo("Nexus 5") == 0 ) {
					jbase.GetAllViewsOfResizeingFontsize( this , (float)0.666 );
					jbase.GetAllViewsOfResizeingWH( this , (float)0.666 );
				}
				else {
					jbase.GetAllViewsOfResizeingFontsize( this , (float)1.00 );
					jbase.GetAllViewsOfResizeingWH( this , (float)1.00 );
					
				}
				
				
				
				
				
		    	m_view = new MyView( pappPointa );
			   
	
			    //描画ビューの貼り付けはレイアウト確定後に遅らせて行う
			    Handler mhan = new Handler();
			    // The delay lets the bottom bar be measured first, so onL_Chien subtracts a real
			    // height rather than 0; bringToFront then raises the drawing container over its
			    // siblings.
			    mhan.postDelayed( new Runnable() { public void run() { 
			    	onL_Chien();
			    	findViewById(R.id.dr_linearLayout2).bringToFront();
			    } } , 100 );
			    
			    // The buttons are looked up in the activity, which requires the inflated layout to
			    // contain all six ids.
			    Button btn1 = ( Button ) pappPointa.findViewById(R.id.dr_button1 ); //メモ選択ボタン
			    Button btn2 = ( Button ) pappPointa.findViewById(R.id.dr_button2 ); //再生ボタン
			    Button btn3 = ( Button ) pappPointa.findViewById(R.id.dr_button3 ); //録音ボタン
			    Button btn2a = ( Button ) pappPointa.findViewById(R.id.dr_button2a ); //セーブボタン
			    Button btn3b = ( Button ) pappPointa.findViewById(R.id.dr_button3b ); //停止ボタン
			    Button btn4 = ( Button ) pappPointa.findViewById(R.id.dr_button4 ); //終了ボタン
			    btn1.setOnClickListener(this);
			    btn2.setOnClickListener(this);
			    btn3.setOnClickListener(this);
			    btn4.setOnClickListener(this);
			    btn2a.setOnClickListener(this);
			    btn3b.setOnClickListener(this);
			}
		}
	}
	
	@Override 
protected void onDetachedFromWindow() {
		// Frees the player and ends any recording when the view leaves the window.
		if( m_play !=null ) {
			if( m_play.isPlaying() == true ) {
				m_play.stop();
			}
			m_play.release();
			m_play = null;
			
		}
		if( m_recorder != null ) {
			RecordingEnded();
		}
	}
	
	/**
	 * Enables playback only when the voice file exists under the save path. The stop button is
	 * always disabled, because nothing is playing or recording after a memo loads.
	 */
	public void playModeStarter() {
		String soundfile = jbase.FileCutter3( pappPointa.m_currentFileName , jbase.FCCUT3_FILEONLY );
		String soundPath = pappPointa.GetHozonPath() + soundfile + ".3gp";
		File testFile = new File( soundPath );
		if( !( testFile.exists() )   ) {
			pappPointa.findViewById(R.id.dr_button2).setEnabled(false);
		}
		else 
			pappPointa.findViewById(R.id.dr_button2).setEnabled(true);
		
		pappPointa.findViewById( R.id.dr_button3b ).setEnabled( false );
	}
	
	/**
	 * Called by the player's completion listener and by the stop button. It sleeps 300 ms on the
	 * calling thread before releasing the player, and leaves the play button's state unchanged.
	 */
	public void PlayerEnded(){
		
		if( m_play !=null ) {
			if( m_play.isPlaying() == true ) {
				m_play.stop();
			}
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_play.release();
			m_play = null;
		}
		
		pappPointa.findViewById(R.id.dr_button3).setEnabled(true);
		pappPointa.findViewById(R.id.dr_button1).setEnabled(true);
		
		pappPointa.findViewById( R.id.dr_button3b ).setEnabled( false );
		
		((Button) pappPointa.findViewById(R.id.dr_button3b )).setText("録音停止");

	}
	
	
	/**
	 * Stops and releases the recorder, then marks every list entry whose name matches the current
	 * memo, ignoring case, as having a voice file. The new file is handed to the media scanner. If
	 * stop throws, the marking and the scan are skipped, but the recorder is still released and the
	 * reference and flag are cleared.
	 */
	public void RecordingEnded() {
		if( m_recorder != null ) {
			try {
				m_recorder.stop();
				m_recorder.release();
				for( CFile2Class onedata: pappPointa.m_DerorinListAlert.m_ListContents ) {
					if( onedata.m_FileName.compareToIgnoreCase( pappPointa.m_currentFileName ) == 0 ) {
						onedata.m_VoceFile = true;
					}
				}	
				
				String soundfile = jbase.FileCutter3( pappPointa.m_currentFileName , jbase.FCCUT3_FILEONLY );
				String soundPath = pappPointa.GetHozonPath() + soundfile + ".3gp";
								
				
				
				jbase.MediaScan2( pappPointa , soundPath );
				
			}
			catch( Exception e ){
				m_recorder.release();
			}
			m_recorder = null;
			m_rokuonRecoding = false;
			
		}
		
	
		// These resets run even when no recorder existed, so a call always returns the buttons to
		// the idle state. Play is enabled here without checking that the file exists.
		pappPointa.findViewById(R.id.dr_button1).setEnabled(true);
		pappPointa.findViewById(R.id.dr_button2).setEnabled(true);
		pappPointa.findViewById(R.id.dr_button3).setEnabled(true);
		pappPointa.findViewById( R.id.dr_button3b ).setEnabled( false );
		((Button) pappPointa.findViewById(R.id.dr_button3b )).setText("録音停止");

	}
	
	@Override 
	public void onClick( View v ) {
		// The play, record, stop and select branches form one else-if chain; save and exit are
		// checked separately, and since the ids differ, at most one branch runs per click.
		if( v.getId() == R.id.dr_button2 ) {
			//再生ボタン
			String soundfile = jbase.FileCutter3( pappPointa.m_currentFileName , jbase.FCCUT3_FILEONLY );
			String soundPath = pappPointa.GetHozonPath() + soundfile + ".3gp";
			File testFile = new File( soundPath );
			if( !( testFile.exists() )   ) {
				Toast.makeText( pappPointa , "音声ファイルはありません。" , Toast.LENGTH_SHORT ).show();
			}
			else {
			
				// Releasing any earlier player first keeps only one MediaPlayer alive.
				if( m_play != null ) {
					if( m_play.isPlaying() == true ) {
						m_play.stop();
					}
					m_play.release();
					m_play = null;
				}
				m_play = new MediaPlayer();
				// When playback completes, the listener calls PlayerEnded, which restores the idle
				// buttons.
				m_play.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
					public void onCompletion( MediaPlayer  mp ) {
						PlayerEnded();
					}
				});
			
				if( m_play != null ) {
					try {
						m_play.setDataSource( testFile.toString()  );
						m_play.prepare();
						m_play.start();
					
						
						// While playing, select and record are disabled and the stop button is
						// enabled and relabelled for stopping playback.
						pappPointa.findViewById(R.id.dr_button1).setEnabled(false);
						pappPointa.findViewById(R.id.dr_button3).setEnabled(false);
						pappPointa.findViewById( R.id.dr_button3b ).setEnabled( true );
						
						((Button) pappPointa.findViewById(R.id.dr_button3b )).setText("再生停止");
						
						
					}
					catch( Exception e22 ) {
						// A failed setDataSource, prepare or start releases the player and clears
						// the field, so the stop button will not call PlayerEnded.
						m_play.release();
						m_play = null;
						Toast.makeText( pappPointa , "音声ファイル再生エラー" , Toast.LENGTH_SHORT ).show();
					}
				}
				else {
					Toast.makeText( pappPointa , "音声ファイル再生エラー" , Toast.LENGTH_SHORT );
				}
			}
		}
		else if( v.getId() == R.id.dr_button3 ) {
			//録音ボタン
			PictureSaveButton();
			m_recorder = new MediaRecorder();
			
			
			
			// 音源を設定.
			try {
			 // Configuration errors are swallowed here; a recorder left unconfigured then fails at
			 // setOutputFile or prepare.
			 m_recorder.setAudioSource( MediaRecorder.AudioSource.MIC );
			
			
			// 録音ファイルの種類設定.
			 m_recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			
			// 圧縮形式(コーデック)の設定.
			    
			    if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1 ) {
			    	 // Below API level GINGERBREAD_MR1 AMR_NB is used; otherwise AAC at 44100 Hz
			    	 // and 64000 bit/s.
			    	 m_recorder.setAudioEncoder( MediaRecorder.AudioEncoder.AMR_NB );
			    }
			    else {
			    	m_recorder.setAudioEncoder( MediaRecorder.AudioEncoder.AAC );
			          m_recorder.setAudioSamplingRate( 44100 );
			          m_recorder.setAudioEncodingBitRate( 64000 );
			    }
			}
			catch( Exception e3 ) {
			}
			String soundfile = jbase.FileCutter3( pappPointa.m_currentFileName , jbase.FCCUT3_FILEONLY );
			String soundPath = pappPointa.GetHozonPath() + soundfile + ".3gp";
			
			// 録音ファイルの保存パスを設定.
			m_recorder.setOutputFile( soundPath );

			
			try {
			     // 録音準備.
			    m_recorder.prepare();
			    
				
			     // 録音スタート.
			    m_recorder.start();
			    // The flag is set only after start succeeds, so a failed start leaves it false and
			    // the recorder null.
			    m_rokuonRecoding = true;
			    
			    // During recording only the stop button stays enabled; its label is left as the
			    // recording-stop text set by the end handlers.
			    pappPointa.findViewById(R.id.dr_button1).setEnabled(false);
				pappPointa.findViewById(R.id.dr_button2).setEnabled(false);
				pappPointa.findViewById(R.id.dr_button3).setEnabled(false);
				pappPointa.findViewById( R.id.dr_button3b ).setEnabled( true );

			   }
			   catch (Exception e) {
			    // 細かい例外処理は省略.
				e.printStackTrace(); 
			    Toast.makeText( pappPointa , "録音APIエラー" , Toast.LENGTH_SHORT ).show();
			    m_recorder.release();
			    m_recorder = null;

			   }
			
		}
		else if( v.getId() == R.id.dr_button3b ) {
			// The player takes priority. If neither a player nor a recording exists, the click
			// does nothing.
			if( m_play != null ){
				PlayerEnded(); //再生処理の停止だよ!
			}
			else if( m_rokuonRecoding == true ) {
				//録音処理停止です
				RecordingEnded();
			}

		}
		else if( v.getId() == R.id.dr_button1 ) {
			if( alertdialog_showing == false ) {
				// Recording is finalised before the list opens, so a pick cannot change the memo
				// name while audio is still being written.
				if( m_rokuonRecoding == true ) {
					RecordingEnded();
				}
				// -1 marks a cancelled dialog; the dismiss listener loads a memo only when the
				// list has set another value.
				pappPointa.m_DerorinListAlert.m_ReturnCode = -1;
				alertdialog_showing = true;
			//メモリストの表示
		    String alert_title = "メモ選択  (" + pappPointa.m_kasiramoji + "number)";
		    
	
	    	   //アラートダイアログを作る  
		    AlertDialog ba_dlg = new AlertDialog.Builder(pappPointa)
		                                              .setTitle(alert_title)
		                                              .setView( pappPointa.m_DerorinListAlert )
		                                              .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
		                
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	pappPointa.m_DerorinListAlert.m_ReturnCode = -1;
		                    }
		                    })
		                    .create(); 
		    
		    // Runs on both cancel and pick. A pick reads the entry at m_modoriValue and loads its
		    // picture as LoadFile does.
		    ba_dlg.setOnDismissListener( new DialogInterface.OnDismissListener() {
		    	public void onDismiss( DialogInterface dialog ) {
		    		//終了時の処理
		    		alertdialog_showing = false;
		    		if( pappPointa.m_DerorinListAlert.m_ReturnCode != -1 ) {
		    			CFile2Class pickedEntry = pappPointa.m_DerorinListAlert.m_ListContents.get( pappPointa.m_DerorinListAlert.m_modoriValue );
		    			String path = pappPointa.GetHozonPath() + pickedEntry.m_FileName;
		    			pappPointa.m_currentFileName = pickedEntry.m_FileName;
		    			
		    			//ファイル読み込み
		    		
						String n_text = pappPointa.m_currentFileName;
						try {
							FileInputStream filestream = new FileInputStream( path );
							BufferedInputStream buff = new BufferedInputStream( filestream );
							Bitmap picture = BitmapFactory.decodeStream(buff);
							try {
								buff.close();
								// If the file does not decode, decodeStream returns null and
								// drawBitmap throws inside this catch. The null check below then
								// sends control to the grey branch.
								Canvas mCanvas = new Canvas( pappPointa.m_view.m_view.mBitmap );
								Paint paint = new Paint();
								mCanvas.drawBitmap( picture , 0 , 0 , paint );
							}
							catch( Exception e2 ) {
							}
							// A file that is no picture is shown as a grey, unsaved page.
							if( picture == null ) throw new FileNotFoundException( path );
							
							pappPointa.m_view.invalidate();
							
			    			n_text = n_text + "(保存済み)";
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
							try {
								Canvas mCanvas = new Canvas( pappPointa.m_view.m_view.mBitmap );
								mCanvas.drawColor(Color.rgb(170, 170, 170) );
							}
							catch( Exception e2 ) {
							}
						
							n_text = n_text + "(未保存)";
							pappPointa.m_view.invalidate();
						}
						TextView textw = (TextView)pappPointa.findViewById( R.id.memotext );
						textw.setText( n_text );
	    	
						playModeStarter();
		    		}
		    		
		    		// Detaches the shared list view from its container, because a view can have
		    		// only one parent and the next dialog adds it again.
		    		ViewGroup listParent = (ViewGroup) pappPointa.m_DerorinListAlert.getParent();
		    		listParent.removeAllViews();
		    		
		    	}});
		    
		    pappPointa.m_DerorinListAlert.m_ProcessOfDaialog = ba_dlg;
		    try {
		    ba_dlg.show();
		    }
		    catch( Exception e ) {
		    }
		
		  
			}	  	
	    }
		// Save writes the current drawing in the format implied by the memo's extension.
		if( v.getId() == R.id.dr_button2a ) {
			//セーブボタン
			PictureSaveButton();
		}
		if( v.getId() == R.id.dr_button4 ) {
			
   	//終了ボタン
		if( m_rokuonRecoding == true ) {
			RecordingEnded();
		}
			
   	// A running recording is stopped first, so the voice file is finalised before the activity
   	// finishes.
   	pappPointa.finish();
		}
	}
	
	/**
	 * Loads the named memo the same way the list dialog's dismiss handler does. A decoded picture
	 * is drawn at 0,0 over the drawing bitmap and marked saved; a missing or undecodable file
	 * fills it with grey 170,170,170 and marks it unsaved.
	 */
	public void LoadFile(String xname) {
		String path = pappPointa.GetHozonPath() + xname;
		pappPointa.m_currentFileName = xname;
		String n_text = pappPointa.m_currentFileName;
		try {
			FileInputStream filestream = new FileInputStream( path );
			BufferedInputStream buff = new BufferedInputStream( filestream );
			Bitmap picture = BitmapFactory.decodeStream(buff);
			try {
				buff.close();
				Canvas  mCanvas = new Canvas(pappPointa.m_view.m_view.mBitmap );
				Paint paint = new Paint();
				mCanvas.drawBitmap( picture , 0 , 0 , paint );
			}
			catch( Exception e2 ) {
			}
			if( picture == null ) throw new FileNotFoundException( path );
			
			pappPointa.m_view.invalidate(); 
			n_text = n_text + "(保存済み)";
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			try {
				Canvas  mCanvas = new Canvas(pappPointa.m_view.m_view.mBitmap );
				mCanvas.drawColor(Color.rgb(170, 170, 170) );
			}
			catch( Exception e2 ) {
			}
			n_text = n_text + "(未保存)";
			pappPointa.m_view.invalidate();
		}
		TextView textw = (TextView)pappPointa.findViewById( R.id.memotext );
		textw.setText( n_text );
		playModeStarter();
	}
	
	/**
	 * Writes the drawing bitmap to the save path under the current memo name. An extension equal
	 * to .png, ignoring case, selects PNG; anything else selects JPEG. Quality is 100 either way,
	 * so "memo.PNG" gives PNG and "memo.jpg" gives JPEG.
	 */
	protected void PictureSaveButton() {
		Bitmap bitmap = m_view.mBitmap;

		String extension = jbase.FileCutter3( pappPointa.m_currentFileName , jbase.FCCUT3_EXTONLY );

		try{
			byte[] data;
	    	if( extension.compareToIgnoreCase(".png") == 0 ) {
	    		data = GraphicsHandDrawActivity.bmp2data(bitmap , Bitmap.CompressFormat.PNG , 100 );
	    	}
	    	else {
	    		data = GraphicsHandDrawActivity.bmp2data(bitmap , Bitmap.CompressFormat.JPEG , 100 );
	    	}
	    	
	    	String path = pappPointa.GetHozonPath() + pappPointa.m_currentFileName;
	    	
	    	pappPointa.writeDataFile( path , data );
	    	
			TextView textw = (TextView)pappPointa.findViewById( R.id.memotext );
			String a1 = textw.getText().toString(); 
			// Only an unsaved title is replaced; a title already marked saved is left unchanged.
			if( a1.endsWith("(未保存)") ) {
				textw.setText( pappPointa.m_currentFileName + "(保存済み)" );
			}
		    
		    
	    }
	    catch (Exception e){
	        // Any failure while encoding or writing is logged and reported with a toast, and the
	        // title keeps its unsaved marker.
	        Log.e("",e.toString());
	        Toast.makeText( pappPointa , "画像保存エラー" , Toast.LENGTH_SHORT ).show();
	    }
	}
	
}
