/*
 * Tests wallet commands and replies for alice, whose wallet is set up before each test.
 * walletReply sets the service's answer to a request body, and walletRequests records the requests
 * in order. flushScheduler runs queued calls before anything is read, and last gives the newest
 * line sent to alice.
 */
package server.model.players;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bson.Document;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.client.model.Filters;

import server.TestSupport;
import server.database.DatabaseManager;
import server.networking.ConnectionHandlerTestAccess;

class PlayerWalletTest {

	private Player p;

	@BeforeEach
	void reset() throws Exception {
		TestSupport.reset();
		p = TestSupport.player(0, "alice");
		p.getWallet().init();
	}

	private String last() {
		List<String> lines = TestSupport.lines(p);
		return lines.get(lines.size() - 1);
	}

	@Test
	void registerBalanceAndLoginReachTheWalletServiceAndDatabase() throws Exception {
		ConnectionHandlerTestAccess.command(p, "register 5550001");
		TestSupport.walletReply = body -> body.contains("\"balance\"") ? "12.5" : "";
		ConnectionHandlerTestAccess.command(p, "balance");
		TestSupport.flushScheduler();
		assertEquals("message 12.5", last());
		// Request 0 registers the phone, and request 1, the balance query, names the same number.
		assertTrue(TestSupport.walletRequests.get(0).startsWith("/api "));
		assertTrue(TestSupport.walletRequests.get(0).contains("\"phone\": \"5550001\""));
		assertTrue(TestSupport.walletRequests.get(1).contains("\"number\": \"5550001\""));

		ConnectionHandlerTestAccess.command(p, "walletlogin");
		Document saved = DatabaseManager.database.getCollection("players").find(Filters.eq("name", "alice")).first();
		assertEquals(p.loginSecret, saved.getString("login_secret"));
		// walletlogin makes a six-character login secret and saves it in alice's player document.
		assertEquals(6, p.loginSecret.length());
	}

	@Test
	void onlyAQuotedCheckReplyCountsAsPaid() throws Exception {
		p.getWallet().setRegisteredNumber("5550001");
		TestSupport.walletReply = body -> "{\"error\":\"\",\"code\":\"PAY7\"}";
		// The code comes from the reply's code field and stays until the payment is confirmed.
		p.getWallet().requestDiviPayment(5, "entry");
		assertEquals("PAY7", p.getWallet().paymentCode);
		// A bare false, an unquoted paid and an empty body must all leave the payment open. Only
		// the quoted "paid" below completes it and clears the code.
		for (String reply : new String[] { "false", "paid", "" }) {
			TestSupport.walletReply = body -> reply;
			p.getWallet().checkPayment();
			TestSupport.flushScheduler();
			assertFalse(p.getWallet().paymentCompleted, reply);
		}
		TestSupport.walletReply = body -> "\"paid\"";
		p.getWallet().checkPayment();
		TestSupport.flushScheduler();
		assertTrue(p.getWallet().paymentCompleted);
		assertEquals("", p.getWallet().paymentCode);
	}

	@Test
	void shovelIsOnOnlyForAReplySayingTrue() throws Exception {
		// Uppercase TRUE still counts, so the reply is expected to be read regardless of case.
		TestSupport.walletReply = body -> "TRUE";
		p.getWallet().checkShovelNFT();
		TestSupport.flushScheduler();
		assertTrue(p.getWallet().hasShovelNFT);
		assertEquals("frame shovel Active", last());
		TestSupport.walletReply = body -> "false";
		p.getWallet().checkShovelNFT();
		TestSupport.flushScheduler();
		assertFalse(p.getWallet().hasShovelNFT);
		assertEquals("frame shovel Inactive", last());
	}

	@Test
	void onlyListedNftWeaponsAreGivenAndEachOnce() throws Exception {
		// Expected outcome: 999 and 15 are never given, and 117 is not given because alice wears
		// it. 24 is listed twice and checked twice, yet it is given once, since one removal leaves
		// none.
		TestSupport.walletReply = body -> "[24, 999, 24, 15, 117]";
		p.getEquipment().wearItem(117, 1, 0);
		p.getWallet().checkWalletNFTs();
		p.getWallet().checkWalletNFTs();
		TestSupport.flushScheduler();
		assertTrue(TestSupport.walletRequests.get(0).startsWith("/lwGetWeaponIds/alice"));
		assertTrue(p.getInventory().removeItemId(24));
		assertFalse(p.getInventory().hasItem(24));
		assertFalse(p.getInventory().hasItem(999));
		assertFalse(p.getInventory().hasItem(15));
		assertFalse(p.getInventory().hasItem(117));
	}
}
