package TelviRa;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.StartEvent;
import javax.media.Time;
import javax.swing.JOptionPane;

public class I2BPlayer implements ControllerListener{
	
	/**
	 * Globale Variablen.
	 * *1 = Modus \n 0 = Stop / 1 = Play / 2 = Pause.
	 */
	private int state = 0;
	private int volume = 0;
	private boolean isMute = false;
	private Player player = null;
	private URL media = null;
	private long old_id = -1;
	private URL old_media = null;
	private Time position = null;
	private Database db = new Database();
	
	/**
	 * Konstruktor
	 */
	public I2BPlayer(){		
	}
	
	/**
	 * Mittels dieser Funktion koennen direkte Links (Speicherort + Dateiname) abgespielt werden.
	 * @param fileName
	 */
	public void play(String fileName)
	{
		try {
			this.media = new URL(this.getClass().getResource("."), "file:///" + fileName);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		StartPlay(-1);
	}
	
	/**
	 * Ueber diese Funktion wird die Wiedergabe von Media-URLs gestartet.
	 * @param url
	 */
	public void play(URL url)
	{
		this.media = url;
		StartPlay(-1);
	}
	
	/**
	 * Ueber diese Funktion wird die Wiedergabe von Media-IDs gestartet.
	 * Die ID wird zuerst einem URL dann zu einem Player zugeordnet.
	 * @param id
	 */
	public void play(long id)
	{
		this.media = LoadMedia(id);
		StartPlay(id);
	}

	/**
	 * Beinhaltet die Logik der Wiedergabe.
	 * @param id Sofern keine ID uebergeben wurde ==> -1
	 */
	private void StartPlay(long id)
	{
		// play(String) and play(URL) both pass -1, so the same title also needs the same media.
		if(this.old_id == id && this.media.equals(this.old_media))
		{
			switch(this.state)
			{
				case 0:	PlayerInit();				//Wurde geStoppt, also erzeuge neuen Player
						break;
				case 1: this.player.setMediaTime(new Time(0L));	//Player laeuft bereits, aber Mediazeit wird auf 0 gesetzt
						break;
				// Resumes from the time saved by pause() or setPosition().
				case 2: this.player.setMediaTime(this.position);		//laesst Mediendatei aus der Pausenzeit weiterlaufen
						this.player.start();
						this.state = 1;
						break;
			}
		}
		else
		{
			switch(this.state)
			{
				case 1: this.stop();		//Wenn ein anderes Musikstueck gespielt wurde, dieses stoppen
						this.player.close();
				case 2:	this.player.close();		//Wenn ein anderes Musikstueck gespielt wurde, den alten Player schliessen
						this.state = 0;
						break;
			}
			PlayerInit();
		}
		// Stored after the switch so the next call compares against this title.
		this.old_id = id;
		this.old_media = this.media;
	}
	
	/**
	 * Ueber diese Funktion wird ein neuer Player mit den entsprechenden Einstellungen erzeugt
	 */
	private void PlayerInit()
	{
		try {
			// Also closes a player that is still realizing, so that only one plays.
			if(this.player != null)
				this.player.close();
			this.player = Manager.createPlayer(this.media);
			this.player.addControllerListener(this);
			// realize() is asynchronous. controllerUpdate chains prefetch and start,
			// and state becomes 1 only on StartEvent.
			this.player.realize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Mittels dieser Funktion wird der ID ein URL zugeordnet.
	 * @param id
	 * @return URL
	 */
	private URL LoadMedia(long id)
	{
		URL url = null;
		String path = null;
		
		// A null path from the database is appended as the text "null".
		path = "file:///" + this.db.getPath(id);
		
		try {
			url = new URL(this.getClass().getResource("."), path);
		} catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * Stoppt den aktuellen Titel.
	 * Mit Aufruf der Funktion wird der Player geschlossen.
	 */
	public void stop()
	{
		this.player.stop();
		this.player.close();
		this.state = 0;
	}
	
	/**
	 * Pausiert die aktuelle Wiedergabe.
	 */
	public void pause()
	{
		if(this.state == 1)
		{
			// Saved before stop() so that replaying the same id can continue from here.
			this.position = this.player.getMediaTime();
			this.player.stop();
			this.state = 2;
		}
	}
	
	/**
	 * Gibt die aktuelle Position des Musikstuecks zurueck.
	 * Der Rueckgabewert ist dabei je nach Stunden, Minuten und Sekunden eingeteilt.
	 * @return Position Hashmap<h,m,s>
	 */
	public HashMap<String, Integer> getPosition()
	{
		return Time2HashMap(this.player.getMediaTime());
	}
	
	/**
	 * Ueber diese Funktion kann der Benutzer die aktuelle Position in der Audiodatei beeinflussen.
	 * @param Position ==> Hashmap<Stunden,Minuten,Sekunden>
	 */
	public void setPosition(HashMap<String, Integer> Position)
	{
		// Only while playing or paused. Stop or end of media has closed the player.
		if(this.state > 0)
		{			
			// Keys "Stunden", "Minuten" and "Sekunden" must all be present, or unboxing null
			// throws NullPointerException. Example: 1, 2, 3 gives 3723.0 seconds.
			double tmp = Position.get("Stunden") * 3600.0;
			tmp = tmp + Position.get("Minuten") * 60.0;
			tmp = tmp + Position.get("Sekunden");
			Time pos = new Time(tmp);
			this.player.setMediaTime(pos);
			this.position = pos;
		}
	}
	
	/**
	 * Setzt die Lautstaerke des Players auf die uebergebene Einstellung.
	 * @param vol (int 0-100)
	 */
	public void setVolume(int vol)
	{
		if(vol >= 0 && vol <= 100)
		{
			// 70 becomes level 0.7. Out-of-range values leave the level unchanged.
			float value = (float) vol/100;
			this.player.getGainControl().setLevel(value);
		}
		else
			showMsg("Der \u00dcbergebene Wert f\u00fcr die Lautst\u00e4rke liegt au\u00dferhalb des Definitionsbereiches von 0 bis 100.");
	}
	
	/**
	 * Derzeitige Lautstaerke des Players wird zurueckgegeben.
	 * @return volume (int 0-100)
	 */
	public int getVolume()
	{
		return Math.round(this.player.getGainControl().getLevel() * 100);
	}
	
	/**
	 * Mute an und aus schalten.
	 */
	public void toggleMute()
	{	
		if(this.isMute)
		{
			this.setVolume(this.volume);
			this.isMute = false;
		}
		else
		{
			// Saves the current level so that unmuting restores it rather than the initial 0.
			this.volume = this.getVolume();
			this.setVolume(0);
			this.isMute = true;
		}
	}
	
	/**
	 * Gibt den Mutemodus zurueck
	 * @return isMute (boolean)
	 */
	public boolean getMute()
	{
		return this.isMute;
	}
	
    /**
     * Runs on the media framework's event thread. synchronized serialises it with itself only.
     */
    public synchronized void controllerUpdate(ControllerEvent event) {

        if(event instanceof RealizeCompleteEvent){
        	System.out.println("Realized");
            this.player.prefetch();
        }
        else if(event instanceof PrefetchCompleteEvent){
        	System.out.println("Prefetched");
            this.player.start();
        }
        else if(event instanceof StartEvent){
        	System.out.println("Started");
        	this.state = 1;
        }
        else if(event instanceof EndOfMediaEvent){
        	System.out.println("End of Media");
        	// The player is closed at the end, so replaying the same id takes the state-0 path and
        	// builds a new player.
        	this.player.stop();
        	this.player.deallocate();
        	this.player.close();
        	this.state = 0;
        }
        else if(event instanceof ControllerErrorEvent){
        	System.out.println(((ControllerErrorEvent) event).getMessage());
        }
    }
   
    /**
     * Gibt entsprechende Status-Nachricht aus.
     * @param Msg
     */
    private void showMsg(String Msg)
    {
    	JOptionPane.showMessageDialog(null, Msg , "Player Error", JOptionPane.WARNING_MESSAGE);
    }
    
    /**
     * Status Textausgabe
     */
    @Override
    public String toString() {
		String msg = "I2BPlayer ist im Modus ";
		switch(this.state)
		{
			case 0: msg += "Stop.";
					break;
			case 1: msg += "Play.";
					break;
			case 2: msg += "Pause.";
					break;
		}
		return msg;
	}
    
    /**
     * Gesamte Spieldauer aufrufen
     * @return Spielzeit der Audiodatei als Hashmap<h,m,s>
     */
    public HashMap<String, Integer> getTotalTime()
    {
    	return Time2HashMap(this.player.getDuration());
    }
    
    /**
     * Derzeitige Spielzeit der Audiodatei aufrufen.
     * @return Spielzeit der Audiodatei
     */
    public Time getMediaTime()
    {
    	return this.player.getMediaTime();
    }
    
    /**
     * Gesamte Spielzeit der Audiodatei aufrufen.
     * @return Spielzeit der Audiodatei
     */
    public Time getDuration()
    {
    	return this.player.getDuration();
    }
    
    /**
     * Status Zahl uebermitteln.
     * @return state
     */
    public int getState()
    {
    	return this.state;
    }
    
    /**
     * Konvertiert JMF-Time in eine Hashmap<h,m,s>
     * @param time JMF-Time
     * @return Hashmap<h,m,s>
     * @throws NullPointerException
     */
    private HashMap<String,Integer> Time2HashMap(Time time)
    {
		double totaltime = 0.0;
		try {
		    totaltime = time.getSeconds(); //In Sekunden
		} 
		catch(NullPointerException ex) {
		   // A null time still ends in NullPointerException.
		   throw ex;
		}
		//umrechnen in h m s
		
		HashMap<String,Integer> result = new HashMap<String, Integer>();
		
		// Example: 3725.4 s gives h=1, then 125.4 s remain, m=2, then 5.4 s remain, s=5.
		result.put("h", (int) (totaltime / 3600.0));
		totaltime = totaltime - (result.get("h") * 3600.0);

		result.put("m", ((int)totaltime) / 60);
		totaltime = totaltime - (result.get("m") * 60.0);
		
		result.put("s", (int)totaltime);
				

		return result;
    }

}
