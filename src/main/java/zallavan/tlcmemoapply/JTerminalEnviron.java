/*
 * Static store of device details filled by InitHardInfo: the Android ID, model name, API level and
 * display metrics. The dp and pixel conversions depend on the stored density, so InitHardInfo must
 * run first.
 */
package zallavan.tlcmemoapply;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;

//##################################################################
//  現在の本体情報 
//##################################################################
public class JTerminalEnviron {

	// OSのAPIレベル
	public static int m_Os_Version=0;
	static String m_AndroidID="";
	public static String m_ModelName="";
	public static DisplayMetrics m_metrics=new DisplayMetrics();


	// ピクセルからＤｐに変換
	public static int PixcelToDp(int pix)
	{
		// The result is truncated; for example, 25 pixels at density 2.0 gives 12.
		float ret=pix/m_metrics.density;
		return (int)ret;
	}
	// Ｄｐからピクセルに変換
	public static float DpToPixcel(int dp)
	{
		// For example, 6 dp at density 2.0 gives 12.0 pixels.
		float ret=dp*m_metrics.density;
		return ret;
	}



public static void InitHardInfo(Activity context)
{
	// AndroidID　の設定
	SetAndroidID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	
	// 端末名の設定
	SetModelName(Build.MODEL);

	
	m_Os_Version=Build.VERSION.SDK_INT;

	Display display=context.getWindowManager().getDefaultDisplay(); 
	display.getMetrics(m_metrics);
}


public static void SetAndroidID(String id)
{
	m_AndroidID=id;
}

public static void SetModelName(String id)
{
	m_ModelName=id;
}


}
