package me.galtalor.plugins.tips.transaction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.net.ssl.HttpsURLConnection;

import me.galtalor.plugins.tips.ColorScheme;
import me.galtalor.plugins.tips.PluginTag;
import me.galtalor.plugins.tips.Tips;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DogeApiIntegration {
	
	private Tips plugin;
	private int timeout = 30000; // Connect timeout for API requests. [milliseconds]
	private String invalid = "invalid";
	
	private boolean useVersion2;
	private final String apiKey; // Your API key for version 1 or version 2 of DogeAPI.
	private String pin = "0000"; // Required if using v2, but not if using v1.
	
	/* Some static fields */
	public static volatile String deposit_address; 
	
	public DogeApiIntegration(Tips instance) {
		this.plugin = instance;
		this.useVersion2 = instance.getConfig().getBoolean("use-v2");
		this.apiKey = instance.getConfig().getString("api-key");
		this.pin = instance.getConfig().getString("v2-pin");
	}
	
	
	
	/**
	 * Strictly for label.
	 * @return up to five random digits.
	 */
	private String uuid() { // Generates a random string for an address label.
		double rand = Math.random()*10 * (Math.random() * System.currentTimeMillis());
		char[] rand_chararray = Double.toString(Math.ceil(rand)).toCharArray();
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<5; i++) 
			if (rand_chararray[i] != '.') sb.append(rand_chararray[i]);
		return sb.toString();
	}
	
	/**
	 * URL-encodes a query parameter value.
	 */
	private static String encodeParam(String value) {
		if (value == null)
			return "null";
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	
	/**
	 * 
	 * @param apikey : The apikey of the service.
	 * @param amount : The amount of doge to withdraw
	 * @param payment_address : The address to withdraw to
	 * @return : The URL
	 * @throws MalformedURLException
	 */
	public URL formUrl_withdraw(String apikey, String amount, String payment_address) throws MalformedURLException {
		if (!useVersion2) 
			return new URL ("https://www.dogeapi.com/wow/?api_key="+apikey+"&a=withdraw&amount="+amount+"&payment_address="+encodeParam(payment_address));
		else 
			return new URL ("https://www.dogeapi.com/wow/v2/?api_key="+apikey+"&a=withdraw&amount_doge="+amount+"&pin="+pin+"&payment_address="+encodeParam(payment_address));
	}
	
	/**
	 * 
	 * @param apikey : The apikey of the service.
	 * @param address_label : The label of the address.
	 * @return : The URL
	 * @throws MalformedURLException 
	 */
	public URL formUrl_getnewaddress(String apikey, String address_label) throws MalformedURLException {
		return new URL ("https://www.dogeapi.com/wow/"+ (useVersion2 ? ("v2/") : "") +"?api_key="+apikey+"&a=get_new_address&address_label="+address_label);
	}
	
	/**
	 * Takes care of the transaction, also catches errors
	 * @param address
	 * @param amount
	 * @param player
	 * @return true once DogeAPI has taken the withdraw, false when it failed or was refused
	 */
	public boolean withdraw(final String address, final double amount, Player player) {
		if (amount < 5) 
			return false; // Doesn't allow you to withdraw less than 5 DOGE.
		
		try {
			FutureTask<Boolean> request = new FutureTask<Boolean>(new Callable<Boolean>() {
			     public Boolean call() {
			    	URL transaction = null;
					try {
						transaction = formUrl_withdraw(apiKey, Double.toString(amount), address);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						return false;
					} 
					HttpsURLConnection withdraw = null;
					try {
						withdraw = (HttpsURLConnection) transaction.openConnection();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
					withdraw.setConnectTimeout(timeout);
					return printConnectionStream_withdraw(withdraw);
			     }
			});
			Bukkit.getScheduler().runTaskAsynchronously(plugin, request);
			return request.get(); // Waits for DogeAPI's answer.
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Makes a withdraw and records it in the player's profile.
	 * @param player
	 * @param address
	 * @param amount
	 * @return false when the withdraw failed, so that nothing was sent
	 */
	public boolean writeWithdrawToProfile(Player player, String address, double amount) {
		try {
			if (!withdraw(address, amount, player)) 
				return false;
			UserProfiles.createProfile(player.getName(), false, true, false, false, -amount, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return true; // Only the record failed: the coins have been sent.
		}
	}
	
	// Tricky async methods
	public static void setAddress(String new_deposit_address) {
		deposit_address = new_deposit_address;
	}
	
	public void getDepositAddress(final String player_name) {
		 try {
			 Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
			     public void run() {
					 String new_address_name = player_name.toLowerCase() + "UUID" + uuid();
					 URL transaction = null;
					 try {
						 transaction = formUrl_getnewaddress(apiKey, new_address_name);
					 } catch (MalformedURLException e) {
						 e.printStackTrace();
					 }
					HttpsURLConnection deposit = null;
					try {
							deposit = (HttpsURLConnection) transaction.openConnection();
					} catch (IOException e) {
							e.printStackTrace();
					}
					deposit.setConnectTimeout(timeout);
					setAddress( printConnectionStream_deposit(deposit));
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Gets a new deposit address, saves it in the player's profile and returns it. One player at a
	 * time, as the address passes through the static deposit_address.
	 */
	public String writeDepositToProfile(final String player_name) throws Exception {
		synchronized (DogeApiIntegration.class) {
		// Forget the last address, so that every wait for deposit_address holds until the new one has come.
		setAddress(null);
		FutureTask<Object> task = new FutureTask<Object>(new Runnable() {
			public void run() {
					getDepositAddress(player_name);
					while (deposit_address == null) {
						System.out.print(""); // Wait for method to finish
					} 
				try {
					UserProfiles.createProfile(player_name, true, false, false, false, 0.0, deposit_address);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
		Bukkit.getScheduler().runTaskAsynchronously(plugin, task);
		task.get(); // Waits until the profile holds the new address.
		return deposit_address;
		}
	}
	
	
	public void depositCommand(final CommandSender sender, final ColorScheme cs, final PluginTag pt) {
		Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {

			@Override
			public void run() {
				try {
					String address = writeDepositToProfile(sender.getName());
					sender.sendMessage(cs.secondary() + "<===================================================>");
					sender.sendMessage(pt.pluginTag() + cs.primary() + "Deposit dogecoins to: \n\n"
							+ cs.error() + "http://" + address + ".com\n\n"
							+ cs.secondary() + "[Remove " + cs.error() + "http://" + cs.secondary() + " and " + cs.error() + ".com" + cs.secondary() + ", these are for easy copy-paste]" + "\n"
							+ cs.primary() + "Type " + cs.secondary() + "/check4doge" + cs.primary() + " or " + cs.secondary() + "/checkdeposit" + cs.primary() + " to get your doge (once you've made a deposit).\n"
							+ cs.primary() + "Be patient, transactions can take up to several minutes to process.\n"
							+ cs.error() + ChatColor.BOLD.toString() + "DO NOT REUSE THIS ADDRESS! IT EXPIRES AFTER YOU DEPOSIT AN AMOUNT OR WHEN YOU TYPE /deposit AGAIN!\n"
							+ "YOU HAVE BEEN WARNED.");
					sender.sendMessage(cs.secondary() + "<===================================================>");
				} catch (Exception e) {
					sender.sendMessage(pt.pluginTag() + cs.error() + "An error occured when fetching a new deposit address.");
					e.printStackTrace();
				}
			}
			
		});
	}
	
	public double getServerBalance() {
		try {
			URL transaction = new URL ("https://www.dogeapi.com/wow/"+ (useVersion2 ? ("v2/") : "") +"?api_key="+apiKey+"&a=get_balance");
			HttpsURLConnection getserverbalance = (HttpsURLConnection) transaction.openConnection();
			getserverbalance.setConnectTimeout(timeout);
			try {
				return Double.parseDouble(printConnectionStream_deposit(getserverbalance));
			} catch(NumberFormatException nfe ) {}
			return 0;
		} catch (MalformedURLException e) {
			System.out.println("MalformedURL Exception in class DogeApiIntegration!");
			return 0;
		} catch (IOException e) {
			System.out.println("IO Exception in class DogeApiIntegration!");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Gets the amount in a deposit address if an address is provided.
	 */
	public double getAmountFromAddress(String address) {
		try {
			URL transaction = new URL ("https://www.dogeapi.com/wow/"+ (useVersion2 ? ("v2/") : "") +"?api_key="+apiKey+"&a=get_address_received&payment_address="+address);
			HttpsURLConnection getamountaddress = (HttpsURLConnection) transaction.openConnection();
			getamountaddress.setConnectTimeout(timeout);
			try {
				return Double.parseDouble(printConnectionStream_deposit(getamountaddress));
			} catch(NumberFormatException nfe ) {}
			return 0;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			System.out.println("MalformedURL Exception in class DogeApiIntegration!");
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("IO Exception in class DogeApiIntegration!");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	private boolean printConnectionStream_withdraw(HttpsURLConnection con) {
	 
		if (con != null) {
			try (BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
				String input;
				boolean sent = true;
				
				while ((input = br.readLine()) != null)
					if (input.contains("\"error\"")) sent = false; // DogeAPI refused it, e.g. for a wrong pin
		        return sent;
	        } catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
	
	private String printConnectionStream_deposit(HttpsURLConnection con){
		 
		if (con != null) {
			try (BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
				String input = br.readLine();
				
				// Strips the JSON syntax and keys, leaving only the value
				input = input.replaceAll("\"", "");
				input = input.replaceAll("\\{", "");
				input = input.replaceAll(":", "");
				input = input.replaceAll("data", "");
				input = input.replaceAll("address", "");
				input = input.replaceAll("received", "");
				input = input.replaceAll("balance", "");
				input = input.replaceAll("\\}","");
				
		        return input;
			} catch (IOException e) {
				e.printStackTrace();
				return invalid;
			}
		}
		return invalid;
	}
}
