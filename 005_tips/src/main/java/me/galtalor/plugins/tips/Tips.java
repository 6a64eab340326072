/*
 * Main plugin class that picks an economy backend, builds the shared services and wires up the
 * chat commands. onEnable copies the default config and then chooses a backend: the
 * "separate-economy" flag selects the plugin's own NoVaultEconomy, and otherwise Vault and its
 * registered Economy provider are required. If neither is available, the plugin disables itself
 * before any command is registered. Otherwise it creates the EconomyTips and UserProfiles objects,
 * registers the command executors, logs a masked API key and starts metrics. The static econ and
 * nvEcon fields hold the chosen backend for code that has no plugin instance, and onDisable saves
 * nvEcon when it was created.
 */
package me.galtalor.plugins.tips;

import java.io.IOException;
import java.util.logging.Logger;

import me.galtalor.plugins.tips.command.CommandCheck4doge;
import me.galtalor.plugins.tips.command.CommandDeposit;
import me.galtalor.plugins.tips.command.CommandDogetips;
import me.galtalor.plugins.tips.command.CommandDonate;
import me.galtalor.plugins.tips.command.CommandSetwithdraw;
import me.galtalor.plugins.tips.command.CommandTip;
import me.galtalor.plugins.tips.command.CommandTipjar;
import me.galtalor.plugins.tips.command.CommandWithdraw;
import me.galtalor.plugins.tips.no_vault_econ.NoVaultEconomy;
import me.galtalor.plugins.tips.transaction.EconomyTips;
import me.galtalor.plugins.tips.transaction.UserProfiles;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.MetricsLite;

public class Tips extends JavaPlugin {
	
	private Logger logger = Logger.getLogger("Minecraft");
	
	
	/**
	 * Both are built while the plugin object is constructed and are shared by most command
	 * executors. CommandDonate and CommandDogetips differ: CommandDonate makes its own copies, and
	 * CommandDogetips takes only the color scheme.
	 */
	private ColorScheme cs = new ColorScheme(this);
	private PluginTag pt = new PluginTag(this);
	
	public static Economy econ = null;
	public static NoVaultEconomy nvEcon = null;
	
	private EconomyTips econInstance;
	
	//Logs a message prefixed with the plugin name and version
    public void log(String message){
    	PluginDescriptionFile descFile = getDescription();
    	logger.info("["+descFile.getName()+" v"+descFile.getVersion()+"] "+message);
    }
    
    public EconomyTips getEcon(){
    	return econInstance;
    }
    
    
    /**
     * Returns a status code that onEnable reads. 1 means the separate economy is used, 2 means a
     * Vault provider was found, -1 means Vault or its Economy registration is absent, and 0 means
     * the registration gave a null provider. Only 1 and 2 let startup continue.
     */
    private int setupEconomy()
    {
    	// STEP 0: WILL THIS SERVER USE OUR ECONOMY PLUGIN?
    	if ( getConfig().getBoolean("separate-economy") ) {
    		return 1;
    	}
    	// STEP 1: FIND VAULT/VAULT ENABLED ECON
        if (getServer().getPluginManager().getPlugin("Vault") == null)
        {
        	return -1;
        }
        // STEP 2: FIND VAULT's ECON PLUGIN
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null)
        {
        	return -1;
        }
        // Stored in the static field so the Vault economy can be reached without the plugin
        // instance.
        econ = rsp.getProvider();
        System.out.println(((econ == null) ? "null":"not null")+" AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
        return ((econ == null) ? 0:2);
    }
	
	/**
	 * Keeps the key's length but shows only its first four characters. A 10-character key becomes
	 * its first four characters followed by six asterisks, and a key of four or fewer characters
	 * is shown in full. This reads the "api-key" config entry directly, so the config must be
	 * loaded first.
	 */
	public String censoredApiKey(){
		
		String apikey = this.getConfig().getString("api-key");
		char[] apikey_chars = apikey.toCharArray();
		int i = 0;
		StringBuilder sb = new StringBuilder();
		for( char c: apikey_chars){
			i++;
			//Displays only the first four characters of the API key in the log
			if(i <= 4){
				sb.append(c);
			}
			else{
				sb.append('*');
			}
		}
		return sb.toString();
	}
	
	@Override
	public void onDisable(){
        // nvEcon is only created when the separate economy is chosen, so under Vault there is
        // nothing to save.
        if(nvEcon!=null){
        	nvEcon.saveToDisk();
        }
		log("Disabled!");
	}
	
	@Override
	public void onEnable(){
		log("Enabling...");
		
		//Telling Minecraft to use our config.yml 
		this.getConfig().options().copyDefaults(true);
		// Writes config.yml only when it does not already exist, so existing server settings are
		// kept.
		this.saveDefaultConfig();
		
		// This must run after the config defaults above, because setupEconomy reads
		// "separate-economy" from the config.
		int setup = setupEconomy();
		System.out.println("SETUP="+setup);
		if(setup == 1){
			log("Using separate DogeTips economy (not using Vault economy).");
			nvEcon = new NoVaultEconomy(this);
		}
		else if(setup == 2){
			log("Using Vault for DogeTips economy.");
		}
		else{
			//Gave up, Vault could not be found OR disabled
			log("Vault plugin not found, disabling! Make sure to download and add Vault to your plugins folder.");
			getServer().getPluginManager().disablePlugin(this);
			// Returning here leaves every command unregistered and skips the later setup.
			return;
		}

		// This must happen before the commands are registered, because some executors cache
		// getEcon() in their constructors and would otherwise hold null.
		econInstance = new EconomyTips();
		// UserProfiles keeps the plugin for its error paths.
		new UserProfiles(this);
		
		//REGISTERING COMMANDS!
		
		getCommand("tip").setExecutor(new CommandTip(this,cs,pt));
		getCommand("withdraw").setExecutor(new CommandWithdraw(this,cs,pt));
		getCommand("deposit").setExecutor(new CommandDeposit(this,cs,pt));
		getCommand("check4doge").setExecutor(new CommandCheck4doge(this,cs,pt));
		getCommand("dogetips").setExecutor(new CommandDogetips(cs));
		getCommand("tipjar").setExecutor(new CommandTipjar(this,cs,pt));
		getCommand("setwithdraw").setExecutor(new CommandSetwithdraw(cs,pt));
		getCommand("donate").setExecutor(new CommandDonate(this));
		
		log("------------------------------------------------------------------------------");
		log("API Key = "+censoredApiKey()+" Remember to never give this out to anyone!");
		log("------------------------------------------------------------------------------");
		
		//Metrics
		
		 try {
			        // If MetricsLite fails with an IOException, only a log line is written and the
			        // plugin stays enabled.
			        MetricsLite metricsl = new MetricsLite(this);
			        metricsl.start();
			    	log("MetricsLite enabled!");
			    } catch (IOException ioe) {
			    // Failed to start the metrics
			    	log("Failed to start MetricsLite! (IOException)");
		}
		
		log("Enabled!");
	}
}
