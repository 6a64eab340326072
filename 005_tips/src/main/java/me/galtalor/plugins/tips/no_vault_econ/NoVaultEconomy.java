/*
 * Wraps an NVEHandler as a name-to-balance economy and loads balances.txt once at construction.
 * Each operation lower-cases the name before using the shared map, so "Steve" and "steve" reach
 * one balance. Changes stay in memory until saveToDisk is called.
 */
package me.galtalor.plugins.tips.no_vault_econ;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import me.galtalor.plugins.tips.Tips;

public class NoVaultEconomy {
	private NVEHandler pointHandlerInstance;
	
	public NoVaultEconomy(Tips plugin){
		pointHandlerInstance = new NVEHandler(plugin);
		this.getNvEconHandler().loadPoints();
	}
	
	public NVEHandler getNvEconHandler() {
		return pointHandlerInstance;
	}
	
	public void createNewBalance(String name) {
		this.getNvEconHandler().getPointData().put(name.toLowerCase(), 0.0);
	}

	public void add(String name, Double amount) {
		this.getNvEconHandler().addPoints(name, amount);
	}

	public void subtract(String name, Double amount) {
		// Subtraction is addition of the negated amount with no floor, so a balance can go below
		// zero.
		this.getNvEconHandler().addPoints(name, -amount);
	}

	public void set(String name, Double amount) {
		this.getNvEconHandler().getPointData().put(name.toLowerCase(), amount);
	}
	
	public Double get(String name) {
		Double d = this.getNvEconHandler().getPointData().get(name.toLowerCase());
		// A missing name is created with 0.0, so reads can also grow the map.
		if(d == null){
			this.set(name, 0.0);
			return 0.0;
		} else {
			return d;
		}
	}
	
	public void reset(String name) {
		this.getNvEconHandler().getPointData().put(name.toLowerCase(), 0.0);
	}
	
	public void removePointsLessThanOrEqualTo(Double threshold) {
		HashMap<String, Double> data = this.getNvEconHandler().getPointData();
		Iterator<HashMap.Entry<String, Double>> iterator = data.entrySet().iterator();
		// Removing through the iterator avoids ConcurrentModificationException; e.g. a threshold
		// of 0.0 drops every zero or negative balance.
		while(iterator.hasNext()){
			Map.Entry<String, Double> e = iterator.next();
			if(e.getValue() <= threshold){
				iterator.remove();
			}
		}
	}
	
	public void resetAll() {
		this.getNvEconHandler().getPointData().clear();
	}
	
	public void saveToDisk(){
		this.getNvEconHandler().saveToDisk();
	}
	
	public void reloadFromDisk(){
		this.getNvEconHandler().loadPoints();
	}
	
	/**
	 * The names, lowest balance first.
	 */
	public ArrayList<String> sortBalances(){
		ArrayList<String> keys = this.getNvEconHandler().getKeys();
		Collections.sort(keys, this.getNvEconHandler());
		return keys;
	}
	
	public HashMap<String, Double> getBalances(){
		return this.getNvEconHandler().getPointData();
	}
	
	public HashMap<String, Double> getSortedBalances(){
		// LinkedHashMap keeps insertion order, so the returned map iterates from the lowest
		// balance first.
		HashMap<String, Double> sorted = new LinkedHashMap<String, Double>();
		for (String name : sortBalances())
			sorted.put(name, getBalances().get(name));
		return sorted;
	}
}
