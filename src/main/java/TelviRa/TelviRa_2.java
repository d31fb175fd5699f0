/*
 * Drives an I2BPlayer through play, volume and mute in turn, sleeping five seconds between steps
 * so the asynchronous player can realize and start before the calls that need it.
 */
package TelviRa;

public class TelviRa_2 {
	
	public static void main(String[] args) throws InterruptedException
	{
		System.out.println("Testprogramm zum testen der Klasse I2BPlayer\n");
		
		System.out.println("Instanz von I2BPlayer erzeugen.");
		I2BPlayer player = new I2BPlayer();
		
		System.out.println("Abspielen des ersten Titels.");
		player.play(1L);
		Thread.sleep(5000);
		
		System.out.println("Lautst\u00e4rke auf den Wert 10 zur\u00fcckfahren.");
		player.setVolume(10);
		Thread.sleep(5000);
		
		System.out.println("Lautst\u00e4rke auslesen: Volume = " + player.getVolume());
		
		System.out.println("Lautst\u00e4rke auf den Wert 70 setzen.");
		player.setVolume(70);
		System.out.println("Lautst\u00e4rke erneut auslesen: Volume = " + player.getVolume());
				
		Thread.sleep(5000);
		System.out.println("Mute einschalten.");
		// Muting saves the current volume, about 70 here, and sets it to 0; the second toggle
		// restores the saved value.
		player.toggleMute();
		System.out.println("Mute Status: " + player.getMute());
		
		Thread.sleep(5000);
		System.out.println("Mute abschalten.");
		player.toggleMute();
		System.out.println("Mute Status: " + player.getMute());
	}

}
