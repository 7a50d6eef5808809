/*
 * Drives the plug-in end to end by feeding console lines to a StandInServer and checking what each
 * line prints. Each test gets a new server in its own temporary folder. System.out is redirected
 * into a buffer before the server starts, so the enable log lands in enabled, and every later run
 * call returns and clears what was printed since the previous call. The other helpers build on
 * run: prints checks for a fragment, config rewrites one line of the copied config.yml and reloads
 * it, and dashes counts velocity lines, one for each dash.
 */
package com.briviria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * What the plug-in does, run as console lines of the stand-in server, which loads BriviRia from
 * plugin.yml. Steve is an operator, Alex is not.
 */
class BriviRiaTest {

    /**
     * The velocity that one dash at the default power of 10 gives Steve along z, plus a y lift of
     * 0.30. Power 20 in powerSetsTheDashSpeed gives 3.60, so z grows by 0.18 per power point.
     */
    private static final String DASH = "[Steve] velocity (0.00, 0.30, 1.80)";

    /**
     * JUnit makes a new empty directory for each test, so each server copies a fresh config.yml
     * into plugins/BriviRia under it.
     */
    @TempDir
    File folder;

    /**
     * Everything the server prints goes here, because start redirects System.out into this buffer.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Kept so that restoreOut can put the real System.out back after each test.
     */
    private final PrintStream systemOut = System.out;
    private StandInServer server;
    /**
     * What start printed, which is the plug-in's enable log.
     */
    private String enabled;

    @BeforeEach
    void start() throws Exception {
        // Redirected before start so that the enable log is caught; autoflush sends each println
        // to the buffer at once.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = new StandInServer(folder);
        server.start();
        // Called with no lines, run only drains what start printed.
        enabled = run();
    }

    @AfterEach
    void restoreOut() {
        System.setOut(systemOut);
    }

    /** Runs console lines and gives back all that was printed since the last call. */
    private String run(String... lines) {
        for (String line : lines) server.handle(line);
        // Decoded as UTF-8 to match the PrintStream's charset.
        String printed = out.toString(StandardCharsets.UTF_8);
        // Reset so that the next call sees only its own output.
        out.reset();
        return printed;
    }

    private void prints(String expected, String... lines) {
        String printed = run(lines);
        // The printed text is the failure message, so a failed check shows what was printed
        // instead.
        assertTrue(printed.contains(expected), printed);
    }

    /** Steve, and Alex, join; Steve holds a fresh Dash Mace. */
    private void dashMace() {
        // Steve joins as an operator and Alex as a plain player. The create must succeed, so the
        // following steps act on a tagged mace in Steve's main hand.
        prints("[Steve] [BriviRia] Your mace is now a Dash Mace!",
                "join Steve op", "join Alex", "hold Steve MACE", "as Steve dm create");
    }

    /** Replaces a line of the data folder's config.yml, then /dm reload reads it. */
    private void config(String line, String replacement) throws IOException {
        // The plug-in's data folder sits under plugins/BriviRia in the temporary folder, as
        // enableWritesConfigAndBothLog checks.
        Path file = folder.toPath().resolve("plugins/BriviRia/config.yml");
        String text = Files.readString(file);
        // A mistyped or already changed line fails here instead of leaving the config unchanged
        // without notice.
        assertTrue(text.contains(line), line);
        Files.writeString(file, text.replace(line, replacement));
        // The edited file takes effect only after this reload, run from the console.
        prints("Config reloaded.", "dm reload");
    }

    private static int dashes(String printed) {
        // With limit -1, k matches split the text into k+1 pieces, empty ends included, so two
        // velocity lines give 3 - 1 = 2.
        return printed.split("velocity", -1).length - 1;
    }

    // ---------------------------------------------------------------- //
    //  What the plug-in does                                             //
    // ---------------------------------------------------------------- //

    @Test
    void enableWritesConfigAndBothLog() {
        // An exact match: the enable log is the only line that start prints.
        assertEquals("[INFO] [BriviRia] BriviRia enabled.\n", enabled);
        assertTrue(new File(folder, "plugins/BriviRia/config.yml").isFile());
        // stop disables the plug-in, and run then reads the disable log.
        server.stop();
        assertEquals("[INFO] [BriviRia] BriviRia disabled.\n", run());
    }

    @Test
    void helpListsTheSubcommands() {
        String help = run("dm");
        assertEquals(help, run("dm help"));
        for (String sub : new String[] {"create", "remove", "info", "power", "key", "cooldown", "give", "reload", "help"}) {
            // The help goes to the console sender here, so each usage line carries the [console]
            // tag.
            assertTrue(help.contains("[console] /dm " + sub), sub);
        }
    }

    @Test
    void createCarriesTheConfigDefaults() throws IOException {
        // Changed before dashMace, so the values that info shows come from the config at create
        // time.
        config("default-power: 10", "default-power: 7");
        config("default-key: shift_rightclick", "default-key: leftclick");
        config("cooldown-seconds: 2.0", "cooldown-seconds: 0.5");
        dashMace();
        prints("[Steve] Power: 7\n[Steve] Keybind: leftclick\n[Steve] Cooldown: 0.5s", "as Steve dm info");
    }

    @Test
    void removeTakesTheTagAway() {
        dashMace();
        prints("[Steve] [BriviRia] The Dash Mace tag was removed.", "as Steve dm remove");
        // A second remove finds no Dash Mace, and the same item can be made one again.
        prints("You must hold a Dash Mace in your main hand.", "as Steve dm remove");
        prints("Your mace is now a Dash Mace!", "as Steve dm create");
    }

    @Test
    void infoWorksForAnyPlayer() {
        // Alex, who is not an operator, gets a mace from the console with give and can still read
        // info.
        prints("[Alex] Is Dash Mace: Yes\n[Alex] Power: 10\n[Alex] Keybind: shift_rightclick\n[Alex] Cooldown: 2.0s",
                "join Alex", "dm give Alex", "as Alex dm info");
    }

    @Test
    void powerSetsTheDashSpeed() {
        dashMace();
        prints("[Steve] [BriviRia] Dash power set to 20.", "as Steve dm power 20");
        // Doubling the power doubles z from 1.80 to 3.60, while y keeps its 0.30 lift.
        prints("[Steve] velocity (0.00, 0.30, 3.60)", "sneak Steve on", "click Steve right air");
    }

    @Test
    void keyIsStoredInLowerCaseAndThatClickDashes() {
        dashMace();
        // The mixed-case input is stored as leftclick, and a left click on a block then dashes
        // without sneaking.
        prints("Keybind set to leftclick.", "as Steve dm key LeftClick");
        prints(DASH, "click Steve left block");
    }

    @Test
    void cooldownTakesFractionsAndZero() {
        dashMace();
        prints("Cooldown set to 1.5s.", "as Steve dm cooldown 1.5");
        prints("Cooldown set to 0.0s.", "as Steve dm cooldown 0");
        // With a cooldown of 0, two clicks in a row both dash. Sneaking is needed because the
        // default key is shift_rightclick.
        assertEquals(2, dashes(run("sneak Steve on", "click Steve right block", "click Steve right block")));
    }

    @Test
    void giveHandsAFreshDashMaceToAnOnlinePlayer() {
        // The lower-case name still finds the player, and both messages show the name as Alex.
        String given = run("join Alex", "dm give alex");
        assertTrue(given.contains("[console] [BriviRia] Gave a Dash Mace to Alex."), given);
        assertTrue(given.contains("[Alex] [BriviRia] You received a Dash Mace!"), given);
        prints("[Alex] Is Dash Mace: Yes", "as Alex dm info");
    }

    @Test
    void reloadAppliesNewBoundsAndMessages() throws IOException {
        dashMace();
        // The new maximum of 60 and the new prefix both apply after the reload, without recreating
        // the mace.
        config("max-power: 50", "max-power: 60");
        config("prefix: \"&8[&6BriviRia&8] \"", "prefix: \"&7(Dash) \"");
        prints("[Steve] (Dash) Dash power set to 60.", "as Steve dm power 60");
    }

    @Test
    void unknownSubcommandSaysSo() {
        // An exact match, so an unknown subcommand prints only this one line.
        assertEquals("[console] [BriviRia] Unknown subcommand. Use /dm help\n", run("dm jump"));
    }

    @Test
    void tabCompletesSubcommandsKeysAndPlayers() {
        run("join Steve", "join Alex");
        // The completions come back sorted, and an empty last argument matches all nine
        // subcommands.
        assertEquals("[Steve] completions: cooldown, create, give, help, info, key, power, reload, remove\n", run("tab Steve dm "));
        // Matching ignores case, and the console can tab complete too.
        assertEquals("[console] completions: key\n", run("tab console dm K"));
        assertEquals("[Steve] completions: shift_leftclick, shift_rightclick\n", run("tab Steve dm key sh"));
        assertEquals("[Steve] completions: Alex, Steve\n", run("tab Steve dm give "));
        // power offers no completions, so the list is empty.
        assertEquals("[Steve] completions: \n", run("tab Steve dm power "));
    }

    @Test
    void boundClickDashesWithParticleAndSound() {
        dashMace();
        // A dash prints its velocity, then a cloud particle and a wind burst sound in the world,
        // in that order.
        prints(DASH + "\n[world] particle CLOUD, count 20\n[world] sound ENTITY_WIND_CHARGE_WIND_BURST, volume 1.0",
                "sneak Steve on", "click Steve right block");
        // Looking up, the speed is all in y, which needs no lift.
        prints("[Steve] velocity (0.00, 1.80, 0.00)", "as Steve dm cooldown 0", "look Steve 0 -90", "click Steve right air");
        // Fired directly, a main-hand right click on a block while Steve sneaks comes back
        // cancelled.
        assertTrue(server.callEvent(new PlayerInteractEvent(
                Bukkit.getPlayerExact("Steve"), Action.RIGHT_CLICK_BLOCK, EquipmentSlot.HAND)).isCancelled());
    }

    @Test
    void swapKeyDashesFromEitherHandAndTheItemsStay() {
        dashMace();
        // Stone goes into the off hand, and the swap key then dashes with the Dash Mace in the
        // main hand.
        run("as Steve dm key swaphand", "as Steve dm cooldown 0", "hold Steve STONE off");
        prints(DASH, "swap Steve");
        PlayerInventory inventory = Bukkit.getPlayerExact("Steve").getInventory();
        ItemStack mace = inventory.getItemInMainHand();
        // The stone is still in the off hand, so the swap left the items where they were.
        assertEquals(Material.STONE, inventory.getItemInOffHand().getType());
        // The items are swapped by hand so that the mace sits in the off hand, from where the swap
        // key must also dash.
        inventory.setItemInMainHand(inventory.getItemInOffHand());
        inventory.setItemInOffHand(mace);
        prints(DASH, "swap Steve");
        // The mace is still in the off hand after the second swap key.
        assertEquals(mace, inventory.getItemInOffHand());
    }

    @Test
    void cooldownRefusesAnEarlyDashAndAllowsOneAfter() {
        dashMace();
        String early = run("as Steve dm cooldown 0.2", "sneak Steve on", "click Steve right block", "click Steve right block");
        // The second click falls within 0.2 s, so it is refused and only one velocity line
        // appears.
        assertEquals(1, dashes(early));
        assertTrue(early.contains("[Steve] [BriviRia] Dash is on cooldown for 0.2s."), early);
        // A wait of 5 ticks is a quarter second at 20 ticks a second, which is past the 0.2 s
        // cooldown.
        prints(DASH, "wait 5", "click Steve right block");
    }

    @Test
    void fallDamageIsCancelledJustAfterADash() {
        dashMace();
        // Before any dash, fall damage goes through.
        assertEquals("[Steve] fall damage 6 taken\n", run("fall Steve 6"));
        run("sneak Steve on", "click Steve right air");
        assertEquals("[Steve] fall damage 6 cancelled\n", run("fall Steve 6"));
        // The first dash's cleanup, due after 65 ticks, must not end the second dash's window.
        run("as Steve dm cooldown 1", "wait 40", "click Steve right air", "wait 30");
        // The first dash is at tick 0, so its cleanup runs at 65. The second dash comes at tick
        // 40, and by tick 70 that cleanup has run, yet the fall is still cancelled.
        assertEquals("[Steve] fall damage 6 cancelled\n", run("fall Steve 6"));
    }

    @Test
    void messagesComeFromTheConfigWithPrefixAndPlaceholders() throws IOException {
        // Both {power} placeholders are replaced, and the prefix is still added to the custom
        // message.
        config("power-set: \"&aDash power set to &e{power}&a.\"", "power-set: \"&aNow {power}, not {power}!\"");
        dashMace();
        prints("[Steve] [BriviRia] Now 3, not 3!", "as Steve dm power 3");
    }

    // ---------------------------------------------------------------- //
    //  Rules and error paths                                             //
    // ---------------------------------------------------------------- //

    @Test
    void createRefusesConsoleNoPermissionNoMaceAndASecondTime() {
        dashMace();
        prints("This mace is already a Dash Mace.", "as Steve dm create");
        prints("[console] [BriviRia] Only players can use this command.", "dm create");
        // An exact match: the permission refusal carries no prefix.
        assertEquals("[Alex] You don't have permission to do that.\n", run("hold Alex MACE", "as Alex dm create"));
        // A diamond sword is not a mace, so create refuses it.
        prints("You must hold a mace in your main hand.", "hold Steve DIAMOND_SWORD", "as Steve dm create");
    }

    @Test
    void settingsNeedTheirPermissionAndADashMace() {
        dashMace();
        for (String sub : new String[] {"power 5", "key leftclick", "cooldown 1", "remove", "give Alex", "reload"}) {
            // Alex, who is not an operator, gets the same bare refusal for each of these
            // subcommands.
            assertEquals("[Alex] You don't have permission to do that.\n", run("as Alex dm " + sub), sub);
        }
        // A fresh, untagged mace takes the Dash Mace's place, so each setting must ask for a Dash
        // Mace.
        run("hold Steve MACE");
        for (String sub : new String[] {"power 5", "key leftclick", "cooldown 1"}) {
            prints("You must hold a Dash Mace in your main hand.", "as Steve dm " + sub);
        }
    }

    @Test
    void powerKeepsToItsBoundsAndNeedsANumber() {
        dashMace();
        // Both ends of the 1 to 50 range are accepted, while 0 and 51 are refused.
        prints("Dash power set to 1.", "as Steve dm power 1");
        prints("Dash power set to 50.", "as Steve dm power 50");
        prints("Power must be between 1 and 50.", "as Steve dm power 0");
        prints("Power must be between 1 and 50.", "as Steve dm power 51");
        // With no argument the usage is shown; a word gets a number error that names it.
        prints("Usage: /dm power <number>", "as Steve dm power");
        prints("'ten' is not a valid number.", "as Steve dm power ten");
    }

    @Test
    void keyAndCooldownRefuseBadValues() {
        dashMace();
        prints("Invalid key.", "as Steve dm key jump");
        prints("The cooldown cannot be negative.", "as Steve dm cooldown -1");
        prints("'soon' is not a valid number.", "as Steve dm cooldown soon");
        // After the refusals, info still shows the defaults, so no bad value was stored.
        prints("[Steve] Keybind: shift_rightclick\n[Steve] Cooldown: 2.0s", "as Steve dm info");
    }

    @Test
    void giveToAnUnknownPlayerIsRefused() {
        // A name that no online player has is refused on the console.
        assertEquals("[console] [BriviRia] Player Notch was not found.\n", run("dm give Notch"));
    }

    @Test
    void onlyTheBoundClickAndTheMainHandEventDash() {
        dashMace();
        run("as Steve dm key rightclick", "as Steve dm cooldown 0");
        // The rightclick key needs no sneak. A right click while sneaking does not dash, and
        // neither does a left click.
        assertEquals(0, dashes(run("sneak Steve on", "click Steve right air", "sneak Steve off", "click Steve left air")));
        // A right click fires for both hands: only the main hand's event dashes.
        assertEquals(1, dashes(run("click Steve right air")));
    }

    @Test
    void cooldownMessageGivesTheSecondsLeft() {
        dashMace();
        // Cooldown of 1 s, then 10 ticks later: 0.5 s is left, shown with one decimal.
        prints("Dash is on cooldown for 0.5s.",
                "as Steve dm cooldown 1", "sneak Steve on", "click Steve right block", "wait 10", "click Steve right block");
    }

    @Test
    void fallDamageIsTakenAfterTheWindowOrWhenTurnedOff() throws IOException {
        // A window of 2 ticks ends before the wait of 3, so the fall hurts.
        config("fall-damage-protection-ticks: 60", "fall-damage-protection-ticks: 2");
        dashMace();
        run("sneak Steve on", "click Steve right air", "wait 3");
        assertEquals("[Steve] fall damage 6 taken\n", run("fall Steve 6"));
        config("prevent-fall-damage: true", "prevent-fall-damage: false");
        // With protection turned off, even a fresh dash leaves fall damage on. A cooldown of 0
        // lets this dash happen at once.
        run("as Steve dm cooldown 0", "click Steve right air");
        assertEquals("[Steve] fall damage 6 taken\n", run("fall Steve 6"));
    }

    @Test
    void particleAndSoundCanBeTurnedOffOrUnknown() throws IOException {
        config("dash-particles: CLOUD", "dash-particles: NONE");
        config("dash-sound: ENTITY_WIND_CHARGE_WIND_BURST", "dash-sound: NO_SUCH_SOUND");
        dashMace();
        // NONE and an unknown sound name each leave only the velocity line, with no error printed.
        assertEquals(DASH + "\n", run("sneak Steve on", "click Steve right air"));
    }

    @Test
    void aMessageMissingFromTheConfigIsNamed() throws IOException {
        // The whole created line goes, indentation and newline included, so the key is absent from
        // the file.
        config("  created: \"&aYour mace is now a Dash Mace!\"\n", "");
        // The missing key is named in place of the text, still with the prefix.
        prints("[Steve] [BriviRia] Missing message: created", "join Steve op", "hold Steve MACE", "as Steve dm create");
    }
}
