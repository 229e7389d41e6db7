/*
 * Runs the HauntedGraves plug-in through a text console and checks what it prints and what it
 * saves to config.yml. Each test types console lines through run, which clears the captured output
 * first and fails on any output containing 'error:', so each check sees only the output of its own
 * lines. Every test gets a fresh temporary folder, and calling start again builds a new console
 * over the same folder, as after a restart. graveOf builds the death scene that the haunt tests
 * then break into.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.Console;

/** Drives the plug-in through the console that loads it as the server does, and reads what it prints. */
public class HauntedTest {

	/**
	 * A fresh folder per test, so no grave or saved haunt carries over from one test into another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Console console;

	@Before
	public void start() throws Exception {
		console = new Console(folder.getRoot(), new PrintStream(printed, true, "UTF-8"));
	}

	private String run(String... lines) {
		printed.reset();
		for (String line : lines) {
			console.run(line);
		}
		String out = new String(printed.toByteArray(), StandardCharsets.UTF_8);
		// Any 'error:' fails the test, with the output as the message, even where the caller
		// asserts nothing else.
		assertFalse(out, out.contains("error:"));
		return out;
	}

	private String config() throws Exception {
		File file = new File(folder.getRoot(), "plugins/HauntedGraves/config.yml");
		// Gives an empty string before the plug-in first saves, so a check that a key is absent
		// passes.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	private static int count(String text, String part) {
		// The part is quoted so that characters such as '.' or '(' match literally; matches do not
		// overlap.
		Matcher m = Pattern.compile(Pattern.quote(part)).matcher(text);
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}

	/** alice, with the haunt in the menu's slot, holding two diamonds, dies at world 0 64 0; bob stands at 5 64 5. */
	private void graveOf(int slot, String permission) {
		// bob stands away from the grave so that effects which use his position, such as alice
		// being teleported to him or his items dropping, show at 5 64 5.
		run("join alice " + permission, "join bob", "bob move world 5 64 5", "alice /grave open", "alice click " + slot,
				"alice give diamond 2", "alice die");
	}

	@Test
	public void graveAloneListsCommandsToAdminsAndOpensTheMenuToOthers() {
		run("join admin Grave.admin", "join bob");
		String admin = run("admin /grave");
		assertTrue(admin, admin.contains("Below is a list of all commands:"));
		assertTrue(admin, admin.contains("V1.0.0") && admin.contains("- /Grave toggle  WORLDNAME"));
		assertFalse(admin, admin.contains("opens"));
		assertTrue(run("bob /grave").contains("bob opens 'Haunts Menu':"));
	}

	@Test
	public void openShowsEveryHauntLockedOrUnlockedAndTheCurrentHaunt() {
		run("join bob Grave.fire Grave.CallOwner");
		String menu = run("bob /grave open");
		// The current-haunt entry in slot 31 also contains 'HAUNT: ', so one is taken off to count
		// only the haunt entries.
		assertEquals(27, count(menu, ": HAUNT: ") - 1);
		assertTrue(menu, menu.contains("  0: HAUNT: Haunter x0\n"));
		assertTrue(menu, menu.contains("  2: HAUNT: Fire x1\n"));
		assertTrue(menu, menu.contains("  20: HAUNT: Call Owner x1\n"));
		assertTrue(menu, menu.contains("  26: HAUNT: Levitation x0\n"));
		assertEquals(8, count(menu, ": STAINED_GLASS_PANE:7 x1\n"));
		// No haunt has been chosen yet, so the current-haunt entry names null.
		assertTrue(menu, menu.contains("  31: HAUNT: null x1\n"));
	}

	@Test
	public void clickingAHauntKeepsItAndClickingALockedOneRefuses() throws Exception {
		run("join bob Grave.fire", "bob /grave open");
		String locked = run("bob click 0");
		// bob lacks Grave.haunter, so slot 0 is refused and the click is still cancelled.
		assertTrue(locked, locked.contains("You have not unlocked this haunt yet!\nclick cancelled"));
		String chosen = run("bob click 2");
		assertTrue(chosen, chosen.contains("Changed your haunt to 'Fire'\nbob closes 'Haunts Menu'\nclick cancelled"));
		assertTrue(config(), config().contains("bobHaunt: Fire"));
		assertTrue(run("bob click 0").contains("bob has no inventory open"));

		// An item in eve's own inventory that is named like a haunt must not change her haunt.
		run("join eve", "eve give blaze_powder 1 HAUNT: Fire", "eve /grave open");
		assertFalse(run("eve click 36").contains("Changed"));
		// A chest titled like the menu has 27 slots, so raw slot 27 is eve's own first slot; the
		// item moves and the click is not cancelled.
		run("eve chest 3 64 3 Haunts Menu", "eve open 3 64 3");
		assertTrue(run("eve click 27").contains("click not cancelled\nHAUNT: Fire x1 moved to 'Haunts Menu'"));
		assertFalse(run("eve click 0").contains("Changed"));
		assertFalse(config(), config().contains("eveHaunt"));

		// A new console over the same folder: bob's haunt must come back from the saved config.
		start();
		String restarted = run("join bob", "bob /grave open");
		assertTrue(restarted, restarted.contains("  31: HAUNT: Fire x1\n"));
	}

	@Test
	public void worldListAndToggle() throws Exception {
		run("join admin Grave.admin");
		String list = run("admin /grave worldlist");
		assertTrue(list, list.contains("-1: world - Enabled\n") && list.contains("-2: world_nether - Enabled\n"));

		// World names match regardless of case, while the config key uses the world's own name.
		assertTrue(run("admin /grave toggle WORLD_NETHER").contains("Succesfully disabled world world_nether"));
		assertTrue(config(), config().contains("world_nethertoggled: true"));
		assertTrue(run("admin /grave worldlist").contains("-2: world_nether - Disabed\n"));
		assertTrue(run("admin /grave toggle world_nether").contains("Succesfully enabled world world_nether"));
		assertTrue(config(), config().contains("world_nethertoggled: false"));

		assertTrue(run("admin /grave toggle").contains("Please specify a world name!"));
		assertTrue(run("admin /grave toggle nowhere").contains("World doesn't exist!"));
		// Without Grave.admin the toggle prints nothing beyond bob's join line.
		assertEquals("", run("join bob", "bob /grave toggle world").replace("bob joined at world 0.0 64.0 0.0\n", ""));
		assertFalse(config(), config().contains("worldtoggled: true"));
	}

	@Test
	public void deathBuildsTheGraveUnlessTheWorldIsToggledOff() throws Exception {
		graveOf(0, "Grave.haunter");
		// Dying at 0 64 0 puts the grave one block along x, with the chest holding the drops at y
		// 62, soul sand at 63 and a flower pot at 64.
		assertEquals("world(1,62,0): CHEST\n  DIAMOND x2\n", run("look world 1 62 0"));
		assertEquals("world(1,63,0): SOUL_SAND\n", run("look world 1 63 0"));
		assertEquals("world(1,64,0): FLOWER_POT\n", run("look world 1 64 0"));
		assertTrue(config(), config().contains("world(1,63,0)haunted: Haunter"));
		assertTrue(config(), config().contains("world(1,63,0)WhoHaunted: alice"));

		// Gives 28 stacks, STONE x1 up to STONE x28; the chest holds 27, so the last stack is left
		// over.
		for (int i = 1; i <= 28; i++) {
			run("alice give stone " + i);
		}
		String full = run("alice move world 20 64 20", "alice die");
		// The leftover STONE x28 must drop at the death spot, after the flower pot is placed.
		assertTrue(full, full.matches("(?s).*FLOWER_POT\nspawned DROPPED_ITEM#\\d+ \\(STONE x28\\) at world 20\\.0 64\\.0 20\\.0\n"));

		// With the world toggled off, a death places no blocks and the items drop as usual.
		run("join admin Grave.admin", "admin /grave toggle world", "alice give apple", "alice move world 10 64 10");
		String death = run("alice die");
		assertFalse(death, death.contains("block "));
		assertTrue(death, death.contains("spawned DROPPED_ITEM#"));
		assertEquals("world(11,63,10): AIR\n", run("look world 11 63 10"));
	}

	@Test
	public void anotherPlayerSetsOffTheHauntOnceButTheOwnerDoesNot() throws Exception {
		graveOf(0, "Grave.haunter");
		// The owner breaking the grave spawns nothing and still clears its haunt entry.
		String own = run("alice break 1 63 0");
		assertFalse(own, own.contains("spawned"));
		assertFalse(config(), config().contains("haunted"));

		// alice is still at 0 64 0, so this death makes a fresh haunted grave on the same spot.
		run("alice die");
		String broken = run("bob break 1 63 0");
		assertTrue(broken, broken.matches("(?s).*spawned (ZOMBIE#\\d+) at world 1\\.0 63\\.0 0\\.0\n\\1 targets bob\n\\1 is a baby\n"
				+ "\\1 wears CHAINMAIL_HELMET x1\n.*"));
		// The haunt fires only once, because its config entry is gone after the zombie spawns.
		assertFalse(config(), config().contains("haunted"));
	}

	@Test
	public void messageAndCallOwnerTellTheOwner() {
		graveOf(15, "Grave.notify");
		String message = run("bob break 1 63 0");
		assertTrue(message, message.contains("[to alice] [HauntedGraves]: A foul person named bob has defiled your grave!"));
		assertFalse(message, message.contains("teleported"));

		graveOf(20, "Grave.CallOwner");
		String call = run("bob break 1 63 0");
		// Slot 20 also brings alice to bob, who stands at 5 64 5.
		assertTrue(call, call.contains("defiled your grave!\nalice teleported to world 5.0 64.0 5.0\n"));
	}

	@Test
	public void fakeHidesTheItemsTwoBlocksLower() {
		graveOf(16, "Grave.fake");
		run("bob break 1 63 0");
		// The chest under the grave is left empty, and the drops sit two blocks lower, at y 60.
		assertEquals("world(1,62,0): CHEST\n", run("look world 1 62 0"));
		assertEquals("world(1,60,0): CHEST\n  DIAMOND x2\n", run("look world 1 60 0"));
	}

	@Test
	public void dropPutsTheBreakersInventoryOnTheGround() {
		graveOf(14, "Grave.drop");
		run("bob give stone 3", "bob give apple");
		String drop = run("bob break 1 63 0");
		// All of bob's inventory falls where he stands, so his later death has nothing left to
		// drop.
		assertTrue(drop, drop.contains("(STONE x3) at world 5.0 64.0 5.0") && drop.contains("(APPLE x1) at"));
		assertFalse(run("bob die").contains("DROPPED_ITEM"));
	}

	@Test
	public void curseRunsOnceATickUntilItsCountReaches20() {
		graveOf(17, "Grave.curse");
		String hears = "bob hears BLOCK_ANVIL_BREAK";
		// One sound at the break, then one per tick: 1 + 1 + 138 = 140 in all, after which further
		// ticks give none.
		assertEquals(1, count(run("bob break 1 63 0"), hears));
		assertEquals(1, count(run("tick 1"), hears));
		assertEquals(138, count(run("tick 138"), hears));
		assertEquals(0, count(run("tick 20"), hears));
	}
}
