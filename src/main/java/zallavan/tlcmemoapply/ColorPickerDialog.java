package zallavan.tlcmemoapply;

/**
 * Holds the colour listener that GraphicsHandDrawActivity implements; the app opens no colour
 * picker of its own.
 */
public class ColorPickerDialog
{
	/**
	 * Nested, so implementers name it ColorPickerDialog.OnColorChangedListener.
	 */
	public interface OnColorChangedListener
	{
		/**
		 * Receives the chosen colour as a packed int.
		 */
		void colorChanged(int color);
	}
}
