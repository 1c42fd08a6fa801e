/*
 * Connects a player to an external wallet HTTP API. Each request is a JSON body built by string
 * concatenation, carrying the configured secret and usually the stored user id, and is posted to
 * the configured wallet URL. All calls but requestDiviPayment and login run on the scheduler with
 * zero delay, so their replies arrive later and are written into fields or sent to the player as
 * messages. Payments need an order of calls: requestDiviPayment stores a code from the reply, then
 * repeated checkPayment calls poll with that code until one sets paymentCompleted.
 */
package server.model.players;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import server.Config;
import server.database.DatabaseManager;
import server.model.global.GlobalStats;
import server.model.items.TokenType;
import server.model.json.PaymentRequest;
import server.util.HTTP;
import server.util.Misc;
import server.util.Scheduler;

public class PlayerWallet {
	private Player player;
	
	public PlayerWallet(Player p) {
		this.player = p;
	}
	
	/**
	 * Clearing the code makes checkPayment return at once until a new request stores one.
	 */
	public void init() {
		paymentCode = ""; 
	}

	// Escapes a value for use inside a JSON string literal
	private static String jsonEscape(String value) {
		if (value == null)
			return "null";
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// stay single; a"b becomes a\"b. A null value returns the bare word null, which ends up
		// inside the surrounding quotes.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Static, so it needs no player; the amount goes into the body as a bare JSON number.
	 */
	public static void processExternalPayment(String number, int amount, String description) {
		System.out.println("processing payment for " + number + " " + amount + " DIVI");
		Scheduler.getScheduler().schedule(() -> {
			HTTP.sendPostRequest( Config.WALLET_API_URL + "/api", "{\"secret\": \"" + Config.DIVIGO_SECRET + "\", \"method\": \"award\", \"route\": \"telegram\", \"number\": \"" + jsonEscape(number) + "\", \"coin\": \"divi\", \"message\": \"" + jsonEscape(description) + "\", \"amount\": " + amount + "}");
		} , 0, TimeUnit.SECONDS);
	}
	
	// Request payment from player
	public void requestDiviPayment(int amount, String description) {
		description.replaceAll(" ", "%20");
		// State is reset before the request so a completion or code left from an earlier payment
		// cannot satisfy this one.
		paymentAmount = amount;
		paymentCompleted = false;
		paymentCode = "";
		System.out.println("requesting payment : " + player.name+ " mobile " + this.telegramUserId);
		if (telegramUserId == null) {
			return;
		}
		// Ids shorter than five characters send nothing and leave the code empty.
		if (telegramUserId.length() < 5) {
			return;
		}
		// Runs on the caller's thread and blocks until the API replies.
		String result = HTTP.sendPostRequest( Config.WALLET_API_URL + "/api", "{\"secret\": \"" + Config.DIVIGO_SECRET + "\", \"method\": \"request\", \"route\": \"telegram\", \"coin\": \"divi\", \"number\": \"" + jsonEscape(this.telegramUserId) + "\", \"amount\": " + amount + ", \"destination\": \"examplegames\", \"company\": \"Example Games\", \"subject\": \"" + jsonEscape(description) + "\" }");
		// A parse failure is only printed, leaving paymentCode empty, and a reply without a code
		// leaves it null; checkPayment ignores both.
		try {
			PaymentRequest pr = new Gson().fromJson(result, PaymentRequest.class);
			System.out.println("payment code: "+pr.error + " "+ pr.code);
			this.paymentCode = pr.code;
		} catch (Exception e) {
			System.out.println("error parsing payment request" + result);
		}
	}
	
	/**
	 * The result lands in paymentCompleted later, so callers must read that field after calling.
	 */
	public void checkPayment() {
		if (this.paymentCode == null || this.paymentCode.isEmpty())
			return;
		
		Scheduler.getScheduler().schedule(() -> {
			String result = HTTP.sendPostRequest( Config.WALLET_API_URL + "/api", "{\"secret\": \"" + Config.DIVIGO_SECRET + "\", \"method\": \"check\", \"route\": \"telegram\", \"code\": \"" + jsonEscape(paymentCode) + "\"}");
			// A reply counts as paid only if it starts with a double quote and is not the word
			// false in any case.
			if (!result.equalsIgnoreCase("false") && result.startsWith("\""))
			{
				paymentCompleted = true;
				// Clearing the code stops further polls for this payment.
				this.paymentCode = "";
			}
        }, 0, TimeUnit.SECONDS);
	
		
	}
	
	
	
	public String getRegisteredNumber() {
		if (telegramUserId == null)
			return "";
		return this.telegramUserId;
	}
	
	public void login(String mobile) {
		this.player.loginSecret = Misc.generateRandomString(6);
		DatabaseManager.getInstance().insertPlayerLogin(this.player.name, this.player.loginSecret);
		
	}
	
	public void setRegisteredNumber(String number) {
		// The local id is set and the confirmation flag reset to 0 right away, without waiting for
		// the registration reply.
		Scheduler.getScheduler().schedule(() -> {
			HTTP.sendPostRequest( Config.WALLET_API_URL + "/api", "{\"secret\": \"" + Config.DIVIGO_SECRET + "\", \"method\": \"register\",   \"phone\": \"" + jsonEscape(number) + "\", \"referral\": \"" + jsonEscape(String.valueOf(this.player.referral)) + "\"}");
        }, 0, TimeUnit.SECONDS);

		this.telegramUserId = number;
		this.telegramUserIdConfirmed = 0;
	}
	
	public void checkWalletNFTs() {
		Scheduler.getScheduler().schedule(() -> {
			String result = HTTP.sendGetRequest( Config.WALLET_API_URL + "/lwGetWeaponIds/"+this.player.name);
			int[] weaponIds = new Gson().fromJson(result, int[].class);
			for (int i = 0; i < weaponIds.length; i++) {
				int weaponId = weaponIds[i];
				// A returned id is added once only if it is in the configured NFT list, absent
				// from the inventory and not the equipped weapon.
				if (Arrays.stream(Config.NFT_WEAPON_IDS).anyMatch(id -> id == weaponId)
						&& !this.player.getInventory().hasItem(weaponId)
						&& this.player.getEquipment().getPlayerWeapon() != weaponId) {
					this.player.getInventory().addItem(weaponId, 1);
					this.player.getPP().sendMessage("NFT weapon added: " + weaponId);
				}
			}
			
			
        }, 0, TimeUnit.SECONDS);
	}

	public void connectWaxCloudWallet() {	
		Scheduler.getScheduler().schedule(() -> {
			HTTP.sendPostRequest( Config.WALLET_API_URL + "/api", "{\"secret\": \"" + Config.DIVIGO_SECRET + "\", \"method\": \"connectWAXWallet\", \"route\": \"telegram\", \"number\": \"" + jsonEscape(telegramUserId) + "\"}");
        }, 0, TimeUnit.SECONDS);
	}
	
	public boolean hasShovelNFT = false;
	
	public boolean ownsShovelNFT() {
		return hasShovelNFT;
	}
	
	public void checkShovelNFT() {
		Scheduler.getScheduler().schedule(() -> {
			String result = HTTP.sendPostRequest( Config.WALLET_API_URL + "/api", "{\"secret\": \"" + Config.DIVIGO_SECRET + "\", \"method\": \"shovelCheck\", \"route\": \"telegram\", \"number\": \"" + jsonEscape(telegramUserId) + "\"}");
			// Any reply containing true in any case sets the flag, and the shovel UI shows Active
			// or Inactive to match.
			this.hasShovelNFT = result.toLowerCase().contains("true");
			System.out.println(result);
			System.out.println("Shovel NFT found for " + this.player.name + ": " + hasShovelNFT);
			if (hasShovelNFT)
				this.player.getPoints().updateshovelUI("Active");
			else this.player.getPoints().updateshovelUI("Inactive");
		}, 0, TimeUnit.SECONDS);

	}
	
	public void checkForRegisteredNumber() {
		Scheduler.getScheduler().schedule(() -> {
			String result = HTTP.sendPostRequest( Config.WALLET_API_URL + "/api", "{\"secret\": \"" + Config.DIVIGO_SECRET + "\", \"method\": \"gameuser\", \"route\": \"telegram\", \"user\": \"" + jsonEscape(this.player.name) + "\"}");
			// Takes the text after the second colon up to the next comma; a reply of
			// {"user":"bob","mobile":12345,"x":1} yields 12345, with any quotes kept. A bare null
			// leaves the field unchanged.
			String mobile= result.split(":")[2];
			mobile = mobile.split(",")[0];
			if (mobile.equalsIgnoreCase("null"))
				return;
			
			this.newWalletMobileNumber = mobile;
		
        }, 0, TimeUnit.SECONDS);
		
	}
	
	/**
	 * Holds the number found by checkForRegisteredNumber; empty until a lookup finds one.
	 */
	public String newWalletMobileNumber = "";
	
	// Reward player
	public void processReward(int tokenType, int amount) {
		System.out.println("processing reward for " + this.telegramUserId + " " + amount + " DIVI" );
		// Logged before the asynchronous post, so the log entry is written whatever the request's
		// outcome.
		player.getLogging().writePaymentSent(amount);

		Scheduler.getScheduler().schedule(() -> {
			HTTP.sendPostRequest( Config.WALLET_API_URL + "/api", "{\"secret\": \"" + Config.DIVIGO_SECRET + "\", \"method\": \"award\", \"route\": \"telegram\", \"number\": \"" + jsonEscape(telegramUserId) + "\", \"coin\": \"" + TokenType.toString(tokenType) + "\", \"message\": \"Example Games\", \"amount\": " + amount + "}");
        }, 0, TimeUnit.SECONDS);
	}

	// Reward player
		public void processPayment(int tokenType, int amount, String description) {
			// The global counter is kept in hundredths, so token type 0 adds amount times 100; an
			// amount of 3 adds 300.
			if (tokenType == 0)
				GlobalStats.diviRewarded += (amount*100);
			
			System.out.println("processing payment for " + this.telegramUserId + " " + amount + " DIVI" );
			player.getLogging().writePaymentSent(amount);

			Scheduler.getScheduler().schedule(() -> {
				HTTP.sendPostRequest( Config.WALLET_API_URL + "/api", "{\"secret\": \"" + Config.DIVIGO_SECRET + "\", \"method\": \"award\", \"route\": \"telegram\", \"number\": \"" + jsonEscape(telegramUserId) + "\", \"coin\": \"" + TokenType.toString(tokenType) + "\", \"message\": \"" + jsonEscape(description) + "\", \"amount\": " + amount + "}");
	        }, 0, TimeUnit.SECONDS);

		}
	
	/**
	 * Returns 0 at once; the balance reply reaches the player only as a chat message.
	 */
	public int getDiviBalance() {
		Scheduler.getScheduler().schedule(() -> {
			String result = HTTP.sendPostRequest( Config.WALLET_API_URL + "/api", "{\"secret\": \"" + Config.DIVIGO_SECRET + "\", \"method\": \"balance\", \"route\": \"telegram\", \"coin\": \"DIVI\", \"number\": \"" + jsonEscape(telegramUserId) + "\"}");
			this.player.getPP().sendMessage(result);
        }, 0, TimeUnit.SECONDS);
		
		return 0;
	}
	
	public void processMicroReward(int tokenType, int amount) {
		// A zero amount skips both the counter and the request.
		if (amount == 0)
			return;
		// MICRO DIVI TOKEN AWARD VALUES
		if (tokenType == 0)
			GlobalStats.diviRewarded += amount;
		
		// The amount is in hundredths and is sent with five decimals; 250 becomes 2.50000.
		float finalValue = amount / 100.0f;
		String stringFormat = String.format("%.5f", finalValue );
		System.out.println("processing reward for " + this.telegramUserId + " " + stringFormat + " " + TokenType.toString(tokenType) );
		Scheduler.getScheduler().schedule(() -> {
			HTTP.sendPostRequest( Config.WALLET_API_URL + "/api", "{\"secret\": \"" + Config.DIVIGO_SECRET + "\", \"method\": \"award\", \"route\": \"telegram\", \"number\": \"" + jsonEscape(telegramUserId) + "\", \"coin\": \"" + TokenType.toString(tokenType) + "\", \"message\": \"Example Games\", \"amount\": " + stringFormat + "}");
        }, 0, TimeUnit.SECONDS);


		
	}
	
	/**
	 * Needs six or more characters.
	 */
	public boolean validMobileNumber() {
		return (telegramUserId != null) && (telegramUserId.length() > 5);
	}
	/**
	 * Sent as the number in most requests; starts empty.
	 */
	private String telegramUserId="";
	public int telegramUserIdConfirmed=0;
	/**
	 * Stays -1 until the first payment request.
	 */
	public int paymentAmount = -1;
	public boolean paymentCompleted = false;
	public String paymentCode = ""; // used to check payment status

	
	
}
