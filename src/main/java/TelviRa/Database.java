/*
 * Maps numeric ids to absolute file paths; ids 1 to 3 start on the sample WAV files, and setDB
 * adds or replaces entries.
 */
package TelviRa;

import java.io.File;
import java.util.HashMap;

public class Database {

	private HashMap<Long, String> liste = new HashMap<Long, String>();
	
	Database()
	{
		// Relative paths resolve against the current working directory, not the classpath.
		this.liste.put(1L, new File("samples/sample1.wav").getAbsolutePath());
		this.liste.put(2L, new File("samples/sample2.wav").getAbsolutePath());
		this.liste.put(3L, new File("samples/sample3.wav").getAbsolutePath());
	}
	
	public String getPath(long id)
	{
		return this.liste.get(id);
	}
	
	public void setDB(long id, String path)
	{
		this.liste.put(id, path);
	}
	
	
}
