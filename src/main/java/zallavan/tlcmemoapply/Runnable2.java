/*
 * Runnable carrying one object for an overriding run to read.
 */
package zallavan.tlcmemoapply;

public class Runnable2 implements Runnable
{
	  public Object m_HolderObject=null;
	  public Runnable2(Object n)
	  {
		  m_HolderObject=n;
	  }
	  
	  public void run() { 
	  } 
}
