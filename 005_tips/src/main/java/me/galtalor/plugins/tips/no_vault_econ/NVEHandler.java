/*
 * Keeps player balances in memory, keyed by lower-cased name, and stores them in balances.txt in
 * the plugin's data folder as one "name:value" line per entry. loadPoints replaces the whole map
 * from the file, and saveToDisk rewrites the file from the map; an IOException in either is
 * printed and swallowed. The class also orders names by balance, so an instance can serve as the
 * Comparator in a sort.
 */
package me.galtalor.plugins.tips.no_vault_econ;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.galtalor.plugins.tips.Tips;

import org.bukkit.Bukkit;

public class NVEHandler implements Comparator<String> {
	private HashMap<String, Double> pointData = new HashMap<String, Double>();
	private File directory, pointsFile;

	public NVEHandler(Tips plugin){
		directory = Bukkit.getPluginManager().getPlugin(plugin.getName()).getDataFolder();
		pointsFile = new File(directory, "balances.txt");
		
		// The data folder must exist before readPointSaveFile creates the file on first load.
		directory.mkdirs();
	}
	
	public void loadPoints(){
		try {
			pointData = this.readPointSaveFile(pointsFile);
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("[DogeTips] Encountered IOException when loading balances.txt file!");
		}
	}
	
	public HashMap<String, Double> readPointSaveFile(File fileIn) throws IOException{
		if (!fileIn.exists()){
			fileIn.createNewFile();
		}
		HashMap<String, Double> data = new HashMap<String, Double>();
		
		BufferedReader br = new BufferedReader(new FileReader(fileIn));
		String line = br.readLine();
		// Reading stops at end of file or at the first empty line, so entries after a blank line
		// are not loaded.
		while(line != null && !line.equals("")){
			String[] split = line.split(":");
			String playerName = split[0];
			Double pointValue = 0.0;
			// A line with no colon or an unparseable value is stored as 0.0 and its exception only
			// printed; with a second colon, the text after it is ignored.
			try{
				pointValue = Double.parseDouble(split[1]);
			}catch(Exception e){
				e.printStackTrace();
			}
			// Lower-casing merges names that differ only in case, and the later line wins.
			data.put(playerName.toLowerCase(), pointValue);
			line = br.readLine();
		}
		br.close();
		
		return data;
	}
	
	public void writePointSaveFile(File fileOut, HashMap<String, Double> data) throws IOException{
		if (!fileOut.exists()){
			fileOut.createNewFile();
		}
		StringBuilder sb = new StringBuilder();
		Iterator<HashMap.Entry<String, Double>> iterator = data.entrySet().iterator();
		
		while(iterator.hasNext()){
			Map.Entry<String, Double> e = iterator.next();
			sb.append(e.getKey() + ":" + e.getValue() + "\n");
		}
		
		// FileOutputStream truncates the file, so entries removed from the map also vanish from
		// disk.
		FileOutputStream outStream = new FileOutputStream(fileOut);
		outStream.write(sb.toString().getBytes());
		outStream.close();
	}
	
	public void saveToDisk(){
		try {
			this.writePointSaveFile(pointsFile, pointData);
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("[DogeTips] Encountered IOException when saving balances.txt file!");
		}
	}
	
	public HashMap<String, Double> getPointData(){
		return pointData;
	}
	
	public void addPoints(String name, Double amount){
		name = name.toLowerCase();
		// A first-time name takes the amount as its balance instead of adding to a missing value.
		if(pointData.get(name) == null){
			pointData.put(name, amount);
			return;
		} else {
			pointData.put(name, pointData.get(name) + amount);
			return;
		}
	}
	
	public ArrayList<String> getKeys(){
		return new ArrayList<String>(pointData.keySet());
	}

	@Override
	public int compare(String s1, String s2) {
		// Names absent from the map compare as 0.0, so an unknown name sorts equal to one holding
		// 0.0.
		Double d1 = pointData.get(s1), d2 = pointData.get(s2);
		if(d1 == null){ d1 = 0.0;	}
		if(d2 == null){ d2 = 0.0;	}
		if(d1 < d2){
			return -1;
		} else if(d1 > d2){
			return 1;
		} else {
			return 0;
		}
	}
	
}
