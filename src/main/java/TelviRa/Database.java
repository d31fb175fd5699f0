package TelviRa;

import java.util.HashMap;

public class Database {

	private HashMap<Long, String> liste = new HashMap<Long, String>();
	
	/**
	 * Preloads ids 1 to 3; getPath returns null for any other id, since HashMap.get gives null for
	 * a missing key.
	 */
	Database()
	{
		this.liste.put((long) 1, "C:\\Studium\\3. Semester\\Informatik_IIb\\Projekt\\I2BPlayer\\samples\\sample1.wav");
		this.liste.put((long) 2, "C:\\Studium\\3. Semester\\Informatik_IIb\\Projekt\\I2BPlayer\\samples\\sample2.wav");
		this.liste.put((long) 3, "C:\\Studium\\3. Semester\\Informatik_IIb\\Projekt\\I2BPlayer\\samples\\sample3.wav");
	}
	
	public String getPath(long id)
	{
		return this.liste.get(id);
	}
	
	public void setDB(long id, String path)
	{
		// Overwrites the path if the id already exists.
		this.liste.put(id, path);
	}
	
	
}
