/*
 * Serializable record for one memo list entry: its display label, image file name, and whether a
 * matching voice recording exists.
 */
package zallavan.tlcmemoapply;

import java.io.Serializable;

// ######################## ファイル１個分の保持情報 ########################
public class CFile2Class  implements Serializable
{
	private static final long serialVersionUID = 6467060465750015707L;
	
	public String m_DispName;				// 表示名
	public String m_FileName;				// ファイル名
	public boolean m_VoceFile=false;		// ボイス録音付きのフラグ
}
