/*
 * Drives the ritual book as a player would, sending mouse and keyboard input through Minecraft's
 * own handlers and reading back the texts and item icons recorded in each rendered frame. Before
 * any test runs, another mod's tab, a custom element type and a ritual-entry mapping are
 * registered, and several tests open that content. Every test shares the static host, the client
 * and the layout L. Each screen test logs in a fresh player on its own stone floor. The later
 * tests call the markdown parser, the continuous and document layouts and the navigation directly,
 * without a screen.
 */
package com.FenraNo.nyxar.book;

import static org.junit.jupiter.api.Assertions.*;

import com.FenraNo.nyxar.NyxarTestHost;
import com.FenraNo.nyxar.api.book.RitualBookApi;
import com.FenraNo.nyxar.api.book.builder.RitualBookBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookEntryBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookPageBuilder;
import com.FenraNo.nyxar.api.book.builder.RitualBookTabBuilder;
import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.api.book.client.BookElementRenderer;
import com.FenraNo.nyxar.api.book.element.ActivatorElement;
import com.FenraNo.nyxar.api.book.element.BookElement;
import com.FenraNo.nyxar.api.book.element.BookElementType;
import com.FenraNo.nyxar.api.book.element.CustomBookElement;
import com.FenraNo.nyxar.api.book.element.MarkdownElement;
import com.FenraNo.nyxar.api.book.element.RitualElement;
import com.FenraNo.nyxar.api.book.element.SpacerElement;
import com.FenraNo.nyxar.api.book.model.RitualBookDefinition;
import com.FenraNo.nyxar.api.book.model.RitualBookLink;
import com.FenraNo.nyxar.api.book.registry.BookElementRendererRegistry;
import com.FenraNo.nyxar.api.book.registry.BookElementTypeRegistry;
import com.FenraNo.nyxar.book.client.RitualBookScreen;
import com.FenraNo.nyxar.book.client.access.BookAccessState;
import com.FenraNo.nyxar.book.client.layout.BookLayoutResult;
import com.FenraNo.nyxar.book.client.layout.ContinuousBookLayout;
import com.FenraNo.nyxar.book.client.layout.RitualBookDocumentLayout;
import com.FenraNo.nyxar.book.client.layout.RitualBookDocumentLayout.PageKind;
import com.FenraNo.nyxar.book.client.layout.RitualBookLayout;
import com.FenraNo.nyxar.book.client.markdown.BookMarkdownParser;
import com.FenraNo.nyxar.book.client.markdown.MarkdownNode;
import com.FenraNo.nyxar.book.client.markdown.MarkdownSpan;
import com.FenraNo.nyxar.book.client.navigation.BookDocumentNavigation;
import com.FenraNo.nyxar.items.ModItems;
import com.FenraNo.nyxar.progression.RitualProgressionHooks;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualGhostManager;

import java.net.URI;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.DrawnText;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInHost;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J28-J30 and the client halves of J6/J10: the ritual book driven as a player does, read from the drawn frame. */
class RitualBookTest {
    /**
     * The id of the mod's own book; the provider below adds its tab to this book.
     */
    static final ResourceLocation BOOK = ResourceLocation.parse("nyxar:ritual_book");
    /**
     * A minimal custom element whose only data is the name its renderer prints.
     */
    record Seal(String name) implements CustomBookElement {
        public BookElementType<Seal> type() { return SEAL; }
    }
    /**
     * Binds the seal type's id to the Seal class; the setup method registers it together with its
     * renderer.
     */
    static final BookElementType<Seal> SEAL = new BookElementType<>(ResourceLocation.parse("i9test:seal"), Seal.class);

    static StandInHost host;
    static final Minecraft MC = Minecraft.getInstance();
    /**
     * Layout for a 640×360 GUI, which is the 1920×1080 window at GUI scale 3 that the tests
     * restore after resizing. All screen coordinates below are in these GUI units.
     */
    static final BookLayoutResult L = RitualBookLayout.calculate(640, 360, 0); // pages, corner buttons and drag zones

    // Another mod's content: a tab with one fixed-page entry holding every kind of link and a custom element.
    @BeforeAll
    static void anotherModRegistersContent() {
        host = NyxarTestHost.host();
        // The provider adds a tab ordered 9 with one entry of three fixed pages. PageLink points
        // at page 2 and is expected to show "Third leaf", so page numbers count from zero.
        RitualBookApi.registerProvider(ctx -> ctx.registerTab(BOOK, RitualBookTabBuilder.tab("i9test:appendix")
                .title("Appendix").description("Notes added by another mod.").order(9)
                .entry(RitualBookEntryBuilder.entry("i9test:notes").title("Field Notes")
                        .page(RitualBookPageBuilder.page().markdown("""
                                - [TabLink](tab://nyxar:stone_age)
                                - [EntryLink](entry://nyxar:mana)
                                - [AnchorLink](anchor://nyxar:blood_ritual_entry/blood_ritual)
                                - [PageLink](page://i9test:notes/2)
                                - [RitualLink](ritual://nyxar:explosion_spell)
                                - [WebLink](https://example.org/nyxar)
                                """).element(new Seal("Ninth Gate")))
                        .page(RitualBookPageBuilder.page().markdown("Second leaf"))
                        .page(RitualBookPageBuilder.page().anchor("third").markdown("Third leaf")))));
        BookElementTypeRegistry.register(SEAL);
        // The renderer reserves 20 px and draws the seal's name upper-cased, the text that the
        // other mod's test looks for.
        BookElementRendererRegistry.register(SEAL, new BookElementRenderer<Seal>() {
            public int getHeight(Seal seal, BookElementRenderContext c, int width) { return 20; }
            public void render(Seal seal, BookElementRenderContext c, int x, int y, int width) {
                c.graphics().drawString(c.font(), "SEAL OF " + seal.name().toUpperCase(), x, y, 0xFF000000);
            }
        });
        // Ties the explosion ritual to the ritual circles entry, which is where the notes page's
        // RitualLink is expected to land.
        RitualBookApi.registerRitualEntry(ResourceLocation.parse("nyxar:explosion_spell"),
                ResourceLocation.parse("nyxar:ritual_circles"));
    }

    @AfterAll
    static void closeTheBook() {
        // Later test classes share this client, so the book must not stay open after these tests.
        MC.setScreen(null);
    }

    // ---- the player's input and what the screen shows ----
    static long win() { return MC.getWindow().getWindow(); }
    /**
     * GUI coordinates times 3 give window pixels at GUI scale 3; (320, 180) is therefore the
     * window's centre.
     */
    static void move(double x, double y) { MC.mouseHandler.onMove(win(), x * 3, y * 3); }
    static void button(int button, int action) { MC.mouseHandler.onPress(win(), button, action, 0); }
    static void click(double x, double y, int button) {
        move(x, y);
        button(button, GLFW.GLFW_PRESS);
        button(button, GLFW.GLFW_RELEASE);
    }
    static void key(int key) {
        MC.keyboardHandler.keyPress(win(), key, 0, GLFW.GLFW_PRESS, 0);
        MC.keyboardHandler.keyPress(win(), key, 0, GLFW.GLFW_RELEASE, 0);
    }
    static void type(String text) { text.chars().forEach(c -> MC.keyboardHandler.charTyped(win(), c, 0)); }
    static void wheel(double x, double y, double notches) { move(x, y); MC.mouseHandler.onScroll(win(), 0, notches); }
    /**
     * Renders one frame and returns its graphics; the assertions read the texts and item draws it
     * recorded.
     */
    static GuiGraphics frame() { return MC.renderFrame(1.0F); }
    /**
     * Texts are joined without separators, so a check such as "Stone AgeThe first practical" spans
     * two adjacent draws.
     */
    static String shown() { return frame().texts.stream().map(DrawnText::text).reduce("", String::concat); }
    static String assertShows(String... parts) {
        String s = shown();
        for (String part : parts) assertTrue(s.contains(part), "'" + part + "' not shown in: " + s);
        return s;
    }
    /**
     * Clicks 2 px right and 3 px down from the top-left of the first draw equal to the text, which
     * lands inside its glyphs.
     */
    static void clickText(String text) {
        DrawnText t = frame().texts.stream().filter(d -> d.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("not shown: " + text));
        click(t.x() + 2, t.y() + 3, 0);
    }
    /**
     * Item icons are 16 px square, so +8 hits the centre of the first icon of that item.
     */
    static void clickItem(Item item) {
        var at = frame().items.stream().filter(i -> i.stack().is(item)).findFirst().orElseThrow();
        click(at.x() + 8, at.y() + 8, 0);
    }
    static int leftPage() { return leftPage(L); }
    /**
     * The left page's number is the digits-only text drawn 13 px above the left page's bottom and
     * left of the spine; -1 means no number was drawn.
     */
    static int leftPage(BookLayoutResult at) {
        return frame().texts.stream().filter(t -> t.y() == at.leftPageBounds().bottom() - 13 && t.x() < at.spineBounds().x()
                && t.text().matches("\\d+")).mapToInt(t -> Integer.parseInt(t.text())).findFirst().orElse(-1);
    }
    /**
     * Twenty ticks after the input give the turn time to finish before the next frame is read.
     */
    static void turn(Runnable input) { input.run(); host.tick(20); }

    /** A fresh player on a stone floor at (9000, 64, z), looking up, the book in hand. */
    static ServerPlayer player(String name, int z) {
        // Closes any screen, swaps the client's player for a new one and builds an 11×11 floor (r
        // 5 gives 2·5+1). The tests step z by 12, so neighbouring floors never overlap.
        MC.setScreen(null);
        ServerPlayer p = NyxarTestHost.clientPlayer(name);
        NyxarTestHost.floor(9000, 64, z, 5);
        p.teleportTo(9000.5, 65, z + 0.5);
        // A pitch of -90 looks straight up, away from the floor, so the right click in reopen()
        // uses the book in hand.
        p.setXRot(-90);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.RITUAL_BOOK.get()));
        return p;
    }
    static ServerPlayer openBook(String name, int z) {
        ServerPlayer p = player(name, z);
        reopen();
        return p;
    }
    /** The player right-clicks with the book. */
    static void reopen() {
        // One tick first, then a right click at the window's centre. The twelve ticks afterwards
        // let the opening settle before the caller reads a frame.
        host.tick(1);
        click(320, 180, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        assertInstanceOf(RitualBookScreen.class, MC.screen);
        host.tick(12);
    }
    /** RITUALS, pick the ritual, MANIFEST: the book closes and the placement preview starts. */
    static void manifest(String ritualName) {
        // The 25 ticks let the archive open before the ritual's row is clicked. After MANIFEST the
        // book must be closed within 10 ticks.
        reopen();
        clickText("RITUALS");
        host.tick(25);
        clickText(ritualName);
        clickText("MANIFEST RITUAL");
        host.tick(10);
        assertNull(MC.screen);
    }
    static void assertTold(ServerPlayer p, String text) {
        // Only the player's most recent message is checked, so callers must assert right after the
        // action that sends it.
        assertTrue(p.getReceivedMessages().getLast().contains(text), p.getReceivedMessages().toString());
    }
    /** A key held down over a client tick (the placement preview polls Escape each tick). */
    static void hold(int key) {
        // Press and release are split by a tick because the preview reads keys held during its
        // tick.
        MC.keyboardHandler.keyPress(win(), key, 0, GLFW.GLFW_PRESS, 0);
        host.tick(1);
        MC.keyboardHandler.keyPress(win(), key, 0, GLFW.GLFW_RELEASE, 0);
    }

    // ---- J28 ----
    @Test
    void rightClickOpensTheBookOnItsFirstSpreadAndEscapeClosesIt() {
        // Also checks the five bookmark icons in order, and that the open spread stays at page 1
        // while the window grows and shrinks.
        openBook("i9_open", 0);
        assertShows("IntroductionThe beginning of the", "Grimoire of the Black Circle", "RITUALS", "MANIFESTATIONS");
        assertEquals(List.of(ModItems.RITUAL_BOOK.get(), Items.ENCHANTED_BOOK, Items.FLINT, Items.COPPER_INGOT, Items.IRON_INGOT),
                frame().items.stream().map(i -> i.stack().getItem()).toList(), "the bookmarks");
        assertEquals(1, leftPage());
        // The window grows with the book open: the page is drawn where the layout for the new GUI size puts it.
        MC.resizeDisplay(2560, 1440, 3);
        assertEquals(1, leftPage(RitualBookLayout.calculate(854, 480, 0)));
        MC.resizeDisplay(1920, 1080, 3);
        assertEquals(1, leftPage());
        key(GLFW.GLFW_KEY_ESCAPE);
        host.tick(10);
        assertNull(MC.screen);
    }

    @Test
    void tabsOpenTitlePagesAndPagesTurnByButtonKeysWheelAndDragThenBackReturns() {
        openBook("i9_turn", 12);
        clickItem(Items.FLINT);
        assertShows("Stone AgeThe first practical");
        int start = leftPage();
        // Each turn moves one spread, two pages. The forward button, Right, wheel down and Page
        // Down together go from start to start + 8, and their four opposites return.
        turn(() -> click(L.forwardButton().centerX(), L.forwardButton().centerY(), 0));
        assertEquals(start + 2, leftPage());
        assertShows("Chalk is drawn on a fine grid rather than occupying an entire block at once.");
        turn(() -> key(GLFW.GLFW_KEY_RIGHT));
        turn(() -> wheel(320, 180, -1));
        turn(() -> key(GLFW.GLFW_KEY_PAGE_DOWN));
        assertEquals(start + 8, leftPage());
        turn(() -> key(GLFW.GLFW_KEY_LEFT));
        turn(() -> wheel(320, 180, 1));
        turn(() -> key(GLFW.GLFW_KEY_PAGE_UP));
        turn(() -> click(L.backwardButton().centerX(), L.backwardButton().centerY(), 0));
        assertEquals(start, leftPage());
        // A drag from the corner past the threshold turns the page; a short one lets it fall back.
        int x = L.forwardDragZone().x() + 4, y = L.forwardDragZone().y() + 4;
        turn(() -> { move(x, y); button(0, GLFW.GLFW_PRESS); move(x - 30, y); button(0, GLFW.GLFW_RELEASE); });
        assertEquals(start, leftPage());
        turn(() -> { move(x, y); button(0, GLFW.GLFW_PRESS); move(x - 250, y); button(0, GLFW.GLFW_RELEASE); });
        assertEquals(start + 2, leftPage());
        // Back leaves the chapter for where the reader was before the bookmark (turning pages is not history).
        key(GLFW.GLFW_KEY_BACKSPACE);
        assertEquals(1, leftPage());
        click(320, 180, 1);
        assertEquals(1, leftPage());
    }

    @Test
    void linksOpenTabsEntriesAnchorsPagesRitualEntriesAndWebAfterConfirming() {
        openBook("i9_links", 24);
        // The bookmark drawn as "A" opens the appendix, and one turn right reaches the spread
        // holding the notes page.
        clickText("A");
        turn(() -> key(GLFW.GLFW_KEY_RIGHT));
        int notes = leftPage();
        String[][] links = {{"TabLink", "Stone AgeThe first practical"},
                {"EntryLink", "Mana is the energy used to perform rituals and spells."},
                {"AnchorLink", "The Blood Ritual is the final working of the Stone Age."},
                {"PageLink", "Third leaf"},
                {"RitualLink", "A ritual manifestation is a translucent guide"}};
        // Each internal link must show its target text on another page, and one Backspace must
        // return exactly to the notes page.
        for (String[] link : links) {
            clickText(link[0]);
            assertShows(link[1]);
            assertNotEquals(notes, leftPage(), link[0]);
            key(GLFW.GLFW_KEY_BACKSPACE);
            assertEquals(notes, leftPage(), link[0]);
        }
        // The web link opens only once confirmed. "No" returns to the same book screen with
        // nothing opened; "Yes" opens the address and also returns to the book. The buttons are
        // found by the label texts gui.no and gui.yes as drawn.
        RitualBookScreen book = (RitualBookScreen) MC.screen;
        clickText("WebLink");
        assertInstanceOf(ConfirmLinkScreen.class, MC.screen);
        assertShows("https://example.org/nyxar");
        clickText("gui.no");
        assertSame(book, MC.screen);
        assertFalse(Util.getPlatform().opened.contains(URI.create("https://example.org/nyxar")));
        host.tick(12);
        clickText("WebLink");
        clickText("gui.yes");
        assertSame(book, MC.screen);
        assertTrue(Util.getPlatform().opened.contains(URI.create("https://example.org/nyxar")));
    }

    @Test
    void chaptersStaySealedUntilProgressionUnlocksThem() {
        ServerPlayer p = openBook("i9_seal", 36);
        clickItem(Items.IRON_INGOT);
        // Iron is sealed with a generic notice, Copper with the reason that names its unlock.
        assertShows("Iron AgeSEALED CHAPTERThis chapter belongs to a");
        clickItem(Items.COPPER_INGOT);
        String reason = "Complete the Blood Ritual to unlock the Copper Age.";
        assertShows("Copper AgeSEALED CHAPTERComplete the Blood Ritual");
        int sealed = leftPage();
        // A sealed chapter stops page turns. The copper bookmark's tooltip with the reason is the
        // last text drawn.
        turn(() -> key(GLFW.GLFW_KEY_RIGHT));
        assertEquals(sealed, leftPage(), "pages do not turn past a sealed chapter");
        assertEquals(reason, frame().texts.getLast().text(), "the bookmark's tooltip");
        // The Blood Ritual's completion (what BloodRitualManager records at its end) reaches the open book.
        RitualProgressionHooks.complete(host.level(), p.getUUID(), "nyxar:blood_ritual");
        // One tick is enough for the unlock to reach the open book, which redraws the Copper title
        // unsealed and lets the next turn reach the coffin text.
        host.tick(1);
        assertFalse(assertShows("Copper AgeCoffins, burial and the").contains("SEALED"));
        turn(() -> key(GLFW.GLFW_KEY_RIGHT));
        assertShows("A coffin is a two-block container made to hold one corpse.");
    }

    // ---- J29 ----
    @Test
    void ritualArchiveListsRitualsByAgeAndShowsAPreviewThatTurnsAndZooms() {
        // The archive lists Stone Age rituals in a fixed order and hides Corpse Drain while Copper
        // is locked; the selected ritual's panel shows mana, cast time and activation.
        openBook("i9_archive", 48);
        clickText("RITUALS");
        host.tick(25);
        String s = assertShows("RITUAL ARCHIVESTONE AGE", "COPPER AGEAge not yet unlocked", "HEAL SPELLMANA100CAST2s",
                "ACTIVATION◇ NoneDESCRIPTIONRestores 8 health", "MANIFEST RITUAL");
        // The row names' positions in the joined text must already be in ascending order, which
        // pins the listing order.
        List<Integer> order = List.of("Heal Spell", "Explosion Spell", "Rain Ritual", "Barrier Ritual L0", "Blood Ritual",
                "Hello World", "COPPER AGE").stream().map(s::indexOf).toList();
        assertEquals(order.stream().sorted().toList(), order, s);
        assertFalse(s.contains("Corpse Drain Ritual"));
        clickText("Blood Ritual");
        assertShows("BLOOD RITUALMANA600CAST2s", "◇ Sacrifice");
        List<int[]> before = components();
        assertFalse(before.isEmpty());
        // The mean icon position, plus 8 to reach an icon's centre, is where the drag and the
        // wheel act.
        int cx = before.stream().mapToInt(a -> a[0]).sum() / before.size() + 8;
        int cy = before.stream().mapToInt(a -> a[1]).sum() / before.size() + 8;
        // A 40 px drag to the right turns the pattern, so the icon positions must change.
        move(cx, cy);
        button(0, GLFW.GLFW_PRESS);
        move(cx + 40, cy);
        button(0, GLFW.GLFW_RELEASE);
        List<int[]> turned = components();
        assertNotEquals(positions(before), positions(turned), "dragging turns the pattern");
        // Three wheel notches up zoom in, which must widen the squared distance between the first
        // and last icon.
        wheel(cx, cy, 3);
        assertTrue(spread(components()) > spread(turned), "the wheel zooms in");
        clickText("PATTERN");
        assertTrue(components().isEmpty(), "the pattern layer hides the components");
        // Button 1 is the right mouse button; it must restore exactly the positions seen before
        // the drag, the zoom and the layer change.
        click(cx, cy, 1);
        assertEquals(positions(before), positions(components()), "right click resets view and layer");
        // Copper rituals join the archive once the age opens.
        RitualProgressionHooks.complete(host.level(), MC.player.getUUID(), "nyxar:blood_ritual");
        host.tick(1);
        assertShows("COPPER AGECorpse Drain Ritual");
        // In a small window the panel lies over the book: a click on it picks no row hidden beneath it.
        try {
            // At 1280×720 the GUI is 427×240, since 1280/3 leaves a remainder and rounds up. The
            // click uses the panel's x with the Hello World row's y, and Blood Ritual must stay
            // selected.
            MC.resizeDisplay(1280, 720, 3);
            List<DrawnText> texts = frame().texts;
            DrawnText panel = texts.stream().filter(d -> d.text().equals("ACTIVATION")).findFirst().orElseThrow();
            DrawnText row = texts.stream().filter(d -> d.text().equals("Hello World")).findFirst().orElseThrow();
            click(panel.x() + 2, row.y() + 3, 0);
            assertShows("BLOOD RITUALMANA600");
        } finally {
            // The window is restored even on failure, since later tests click at 640×360
            // coordinates.
            MC.resizeDisplay(1920, 1080, 3);
        }
    }

    /**
     * Each entry is an icon's top-left x and y in draw order, which spread() relies on.
     */
    static List<int[]> components() {
        // the pattern's components, drawn below the bookmarks
        return frame().items.stream().filter(i -> i.y() > 24).map(i -> new int[] {i.x(), i.y()}).toList();
    }
    static String positions(List<int[]> at) { return at.stream().map(a -> a[0] + "," + a[1]).toList().toString(); }
    /**
     * Squared distance between the first and last icon drawn; icons at (0,0) and (30,40) give
     * 2500.
     */
    static int spread(List<int[]> at) {
        int dx = at.getLast()[0] - at.getFirst()[0], dy = at.getLast()[1] - at.getFirst()[1];
        return dx * dx + dy * dy;
    }

    // ---- J6, the client half ----
    @Test
    void manifestStartsThePlacementPreviewWhichEscapeCancelsAndALeftClickPlaces() {
        // The placement hint must appear. Escape held over a tick and a right click each cancel
        // without creating a ghost. A left click after one wheel notch places the ghost, rotated
        // once.
        ServerPlayer p = player("i9_manifest", 60);
        manifest("Heal Spell");
        assertTold(p, "LMB: manifest  RMB/Esc: cancel  Wheel: rotate");
        // A pitch of 90 looks straight down at the floor the preview is placed on.
        p.setXRot(90);
        hold(GLFW.GLFW_KEY_ESCAPE);
        assertTold(p, "Ritual manifestation cancelled.");
        manifest("Heal Spell");
        click(320, 180, 1);
        assertTold(p, "Ritual manifestation cancelled.");
        assertTrue(RitualGhostManager.getOwnedGhosts(p.getUUID()).isEmpty());
        manifest("Heal Spell");
        host.tick(1);
        wheel(320, 180, 1);
        host.tick(1);
        click(320, 180, 0);
        List<RitualGhostInstance> owned = RitualGhostManager.getOwnedGhosts(p.getUUID());
        assertEquals(1, owned.size());
        assertEquals("heal_spell", owned.getFirst().template.id);
        assertEquals(1, owned.getFirst().rotation);
        assertEquals(new BlockPos(8999, 65, 59), owned.getFirst().origin);
    }

    // ---- J10, the client half ----
    @Test
    void manifestationsTabRenamesRelocatesAndDismissesTheOwnedGhost() {
        // A Hello World ghost is placed, then renamed, relocated and dismissed from the book, and
        // each change is checked both on screen and in RitualGhostManager.
        ServerPlayer p = player("i9_bound", 72);
        p.setXRot(90);
        manifest("Hello World");
        host.tick(1);
        click(320, 180, 0);
        reopen();
        clickText("MANIFESTATIONS");
        host.tick(1);
        assertShows("BOUND MANIFESTATIONS", "9000, 65, 72", "RITUALHello World", "STATUSDormant");
        clickText("RENAME");
        // Forty Backspaces empty whatever name the field starts with before "Altar" is typed.
        for (int i = 0; i < 40; i++) key(GLFW.GLFW_KEY_BACKSPACE);
        type("Altar");
        key(GLFW.GLFW_KEY_ENTER);
        host.tick(1);
        assertShows("Altar9000, 65, 72");
        assertEquals("Altar", RitualGhostManager.getOwnedGhosts(p.getUUID()).getFirst().getDisplayName());
        clickText("RELOCATE");
        host.tick(10);
        assertNull(MC.screen);
        assertTold(p, "LMB: relocate");
        // The player moves to (9002.5, 65, 74.5), and the relocating left click must move the
        // origin to block (9002, 65, 74).
        p.teleportTo(9002.5, 65, 74.5);
        host.tick(1);
        click(320, 180, 0);
        assertEquals(new BlockPos(9002, 65, 74), RitualGhostManager.getOwnedGhosts(p.getUUID()).getFirst().origin);
        reopen();
        clickText("MANIFESTATIONS");
        host.tick(1);
        clickText("DISMISS");
        // Dismissal takes a second, confirming click. Afterwards no ghost is owned and the tab
        // shows its empty notice.
        clickText("CONFIRM DISMISS");
        host.tick(1);
        assertTrue(RitualGhostManager.getOwnedGhosts(p.getUUID()).isEmpty());
        assertShows("No manifestations are bound");
    }

    // ---- J30 ----
    @Test
    void anotherModsTabEntryAndCustomElementShowInTheBook() {
        openBook("i9_api", 84);
        clickText("A");
        assertShows("AppendixNotes added by another mod.");
        turn(() -> key(GLFW.GLFW_KEY_RIGHT));
        // A spread shows two pages, so the notes page with its seal and the second leaf appear
        // together.
        assertShows("TabLink", "SEAL OF NINTH GATE", "Second leaf");
        assertTrue(BookElementTypeRegistry.find(SEAL.id()).isPresent());
    }

    @Test
    @SuppressWarnings("unchecked")
    void scaledActivatorAndRitualElementsDrawInsideTheBoxTheyReserve() {
        // At scales 0.5 and 1.5 each renderer draws at (10, 20) with width 120. Every text's top
        // and its 9 px line scaled by the element's scale must stay within 20 to 20 plus the
        // reserved height; at 1.5 a line is 13.5 px tall.
        for (float scale : new float[] {0.5F, 1.5F}) {
            for (BookElement element : List.of(new RitualElement(ResourceLocation.parse("nyxar:heal_spell"), true, true, true,
                    true, true, true, true, scale), new ActivatorElement(ResourceLocation.parse("nyxar:item_drop"),
                    Component.literal("Item Drop"), Component.literal("Drop the named item into the circle once every chalk"
                    + " pixel is drawn in its own colour and each part is set."), scale))) {
                var renderer = (BookElementRenderer<BookElement>) BookElementRendererRegistry.find(element.type()).orElseThrow();
                BookElementRenderContext c = context();
                int bottom = 20 + renderer.getHeight(element, c, 120);
                renderer.render(element, c, 10, 20, 120);
                // More than three texts shows the element really drew content, so the bounds loop
                // below is not vacuous.
                assertTrue(c.graphics().texts.size() > 3);
                for (DrawnText t : c.graphics().texts) {
                    assertTrue(t.y() >= 20 && t.y() + 9 * scale <= bottom, scale + " '" + t.text() + "' at " + t.y() + ", box 20-" + bottom);
                }
            }
        }
    }

    // ---- the rules the book rests on ----
    @Test
    void markdownParsesBlocksInlineStylesLinksAndEscapes() {
        // Seven nodes are expected: the blank line after "joined line" gives a Spacer, and the two
        // blank lines at the end add nothing.
        List<MarkdownNode> nodes = BookMarkdownParser.parse("""
                # Title
                joined
                line

                - **bold** *it* `code`
                > quote
                ![Alt](nyxar:textures/seal.png)
                [Go](entry://nyxar:mana) [bad](ftp://x) [wiki](https://e.org/a_(b)) \\*lit\\*


                """).nodes();
        assertEquals(List.of(MarkdownNode.Heading.class, MarkdownNode.Paragraph.class, MarkdownNode.Spacer.class,
                MarkdownNode.ListItem.class, MarkdownNode.Quote.class, MarkdownNode.Image.class, MarkdownNode.Paragraph.class),
                nodes.stream().map(Object::getClass).toList());
        // Consecutive lines join into one span with a single space between them.
        assertEquals("joined line", ((MarkdownNode.Paragraph) nodes.get(1)).spans().getFirst().text());
        List<MarkdownSpan> item = ((MarkdownNode.ListItem) nodes.get(3)).spans();
        // Spans alternate styled and plain: 0 is bold, 1 is the plain space, 2 is italic and 4 is
        // code.
        assertTrue(item.get(0).style().bold() && item.get(2).style().italic() && item.get(4).style().code());
        assertFalse(item.get(1).style().bold() || item.get(1).style().italic());
        assertEquals("Alt", ((MarkdownNode.Image) nodes.get(5)).altText());
        List<MarkdownSpan> spans = ((MarkdownNode.Paragraph) nodes.get(6)).spans();
        assertEquals(RitualBookLink.entry(ResourceLocation.parse("nyxar:mana")), spans.get(0).link());
        // The ftp link is not a supported scheme, so it stays as literal text with its surrounding
        // spaces. Balanced parentheses stay inside the web address, and the escaped asterisks lose
        // their backslashes.
        assertEquals(" [bad](ftp://x) ", spans.get(1).text());
        assertEquals(URI.create("https://e.org/a_(b)"), ((RitualBookLink.ExternalLink) spans.get(2).link()).uri());
        assertEquals(" *lit*", spans.get(3).text());
        // A page link needs a numeric page and an anchor link a non-empty anchor; otherwise parse
        // returns empty.
        assertEquals(RitualBookLink.page(ResourceLocation.parse("nyxar:mana"), 3),
                RitualBookLink.parse("page://nyxar:mana/3").orElseThrow());
        assertTrue(RitualBookLink.parse("page://nyxar:mana/three").isEmpty());
        assertTrue(RitualBookLink.parse("anchor://nyxar:mana/").isEmpty());
    }

    static BookElementRenderContext context() {
        // A fresh GuiGraphics per call keeps each render's recorded texts separate, and the link
        // handler accepts no link.
        return new BookElementRenderContext(MC, new GuiGraphics(), 0, 0, 0, link -> false);
    }

    @Test
    void continuousEntriesFlowIntoPagesAndOversizedElementsGetAPageOfTheirOwn() {
        // Pages are 100 high with a 4 px gap. 48 + 4 + 48 fills the first page; the 30 stands
        // alone because the 250 cannot follow it; the 250 gets a page of its own, cut to 100; the
        // 10 comes last.
        List<BookElement> flow = List.of(new SpacerElement(48), new SpacerElement(48), new SpacerElement(30),
                new SpacerElement(250), new SpacerElement(10));
        List<ContinuousBookLayout.Page> pages = ContinuousBookLayout.layout(flow, context(), 100, 100).pages();
        assertEquals(List.of(2, 1, 1, 1), pages.stream().map(page -> page.elements().size()).toList());
        assertEquals(100, pages.get(0).usedHeight(), "two 48s and the 4 px gap fill the page exactly");
        assertEquals(100, pages.get(2).elements().getFirst().height(), "an element taller than the page is cut");
        // Even an empty flow yields one page.
        assertEquals(1, ContinuousBookLayout.layout(List.of(), context(), 100, 100).pageCount());
        // Short source pages share a page and a tall one starts the next: an anchor opens where its page's content is.
        int tall = L.leftContentBounds().height() - 10;
        RitualBookDocumentLayout doc = RitualBookDocumentLayout.build(RitualBookBuilder.book("i9test:flow")
                .tab(RitualBookTabBuilder.tab("i9test:flowing")
                        .entry(RitualBookEntryBuilder.entry("i9test:flow").continuous()
                                .page(RitualBookPageBuilder.page().spacer(10)).page(RitualBookPageBuilder.page().spacer(10))
                                .page(RitualBookPageBuilder.page().anchor("short").spacer(10))
                                .page(RitualBookPageBuilder.page().anchor("tall").spacer(tall)))
                        .entry(RitualBookEntryBuilder.entry("i9test:after").order(1).page(RitualBookPageBuilder.page().markdown("x"))))
                .build(), context(), L.leftContentBounds(), BookAccessState.builder().build());
        ResourceLocation flowId = ResourceLocation.parse("i9test:flow");
        int flowStart = doc.entryStart(flowId).getAsInt();
        assertEquals(flowStart, doc.anchorStart(flowId, "short").getAsInt());
        assertEquals(flowStart + 1, doc.anchorStart(flowId, "tall").getAsInt());
        assertEquals(tall, doc.page(flowStart + 1).continuousPage().usedHeight());
    }

    /** Intro page, an open tab (hidden entry, empty entry, 4 fixed pages with an anchor), a sealed tab, an open tab. */
    static RitualBookDocumentLayout document(boolean sealed) {
        // Built sealed, the pages are: 0 the intro, 1 the open tab's section, 2 the empty entry's
        // title, 3 to 6 the pages a to d, 7 the sealed tab, 8 the last section and 9 to 11 the
        // pages l to n. The hidden entry gets no page.
        RitualBookDefinition book = RitualBookBuilder.book("i9test:rules")
                .introductionPage(RitualBookPageBuilder.page().markdown("intro"))
                .tab(RitualBookTabBuilder.tab("i9test:open").order(0)
                        .entry(RitualBookEntryBuilder.entry("i9test:hidden").hidden(true)
                                .page(RitualBookPageBuilder.page().markdown("x")))
                        .entry(RitualBookEntryBuilder.entry("i9test:empty").order(1))
                        .entry(RitualBookEntryBuilder.entry("i9test:fixed").order(2)
                                .page(RitualBookPageBuilder.page().markdown("a"))
                                .page(RitualBookPageBuilder.page().markdown("b"))
                                .page(RitualBookPageBuilder.page().anchor("deep").markdown("c"))
                                .page(RitualBookPageBuilder.page().markdown("d"))))
                .tab(RitualBookTabBuilder.tab("i9test:sealed").order(1)
                        .entry(RitualBookEntryBuilder.entry("i9test:secret").page(RitualBookPageBuilder.page().markdown("s"))))
                .tab(RitualBookTabBuilder.tab("i9test:after").order(2)
                        .entry(RitualBookEntryBuilder.entry("i9test:late").page(RitualBookPageBuilder.page().markdown("l"))
                                .page(RitualBookPageBuilder.page().markdown("m")).page(RitualBookPageBuilder.page().markdown("n"))))
                .build();
        BookAccessState access = sealed ? BookAccessState.builder()
                .lock(ResourceLocation.parse("i9test:sealed"), net.minecraft.network.chat.Component.literal("later")).build()
                : BookAccessState.builder().build();
        return RitualBookDocumentLayout.build(book, context(), L.leftContentBounds(), access);
    }

    @Test
    void documentLayoutFlattensTabsEntriesAndSealsLockedChapters() {
        RitualBookDocumentLayout doc = document(true);
        assertEquals(List.of(PageKind.INTRODUCTION, PageKind.SECTION, PageKind.ENTRY_TITLE, PageKind.FIXED_ENTRY,
                PageKind.FIXED_ENTRY, PageKind.FIXED_ENTRY, PageKind.FIXED_ENTRY, PageKind.LOCKED_SECTION, PageKind.SECTION,
                PageKind.FIXED_ENTRY, PageKind.FIXED_ENTRY, PageKind.FIXED_ENTRY),
                doc.pages().stream().map(RitualBookDocumentLayout.DocumentPage::kind).toList());
        assertTrue(doc.entryStart(ResourceLocation.parse("i9test:hidden")).isEmpty());
        assertTrue(doc.entryStart(ResourceLocation.parse("i9test:secret")).isEmpty());
        // Anchor "deep" sits on page c, index 5. Turning stops at the spread starting at 6 because
        // the locked section is page 7.
        assertEquals(5, doc.anchorStart(ResourceLocation.parse("i9test:fixed"), "deep").getAsInt());
        assertEquals(6, doc.lastSequentialSpreadIndex());
    }

    @Test
    void navigationTurnsInsideTheSequenceAndHistoryRecordsOnlyJumps() {
        // Spreads begin at even indices: the anchor on page 5 opens the spread at 4, and page 3 of
        // the fixed entry (3 + 3) lands on 6.
        BookDocumentNavigation nav = new BookDocumentNavigation();
        nav.setLayout(document(true));
        assertFalse(nav.back());
        while (nav.nextSpread()) { }
        assertEquals(6, nav.currentSpread(), "pages stop where the sealed chapter is on the right");
        // A section opened by bookmark is a jump and goes into history; turning from its spread at
        // 8 reaches 10.
        assertTrue(nav.openSection(ResourceLocation.parse("i9test:after")));
        assertTrue(nav.nextSpread(), "the open chapter after the seal, reached by its bookmark, turns");
        assertEquals(10, nav.currentSpread());
        assertTrue(nav.openAnchor(ResourceLocation.parse("i9test:fixed"), "deep"));
        assertEquals(4, nav.currentSpread());
        // An out-of-range page is refused and adds no history, so the two backs return to 10 and
        // then to 6.
        assertFalse(nav.openGlobalPage(99));
        assertTrue(nav.back());
        assertEquals(10, nav.currentSpread(), "turning pages is not history");
        assertTrue(nav.back());
        assertEquals(6, nav.currentSpread());
        assertFalse(nav.back());
        assertTrue(nav.openEntry(ResourceLocation.parse("i9test:fixed"), 3));
        assertEquals(6, nav.currentSpread());
        // Without the seal the entry's pages keep their indices, so the current spread stays at 6.
        nav.setLayout(document(false));
        assertEquals(6, nav.currentSpread(), "a rebuilt layout keeps the page of an entry that did not move");
    }

    @Test
    void everyLinkInTheGrimoireLeadsSomewhere() {
        // Builds the full grimoire and follows every internal link in its paragraphs and list
        // items, skipping web and ritual links. At least two links must be found, so an empty scan
        // cannot pass.
        RitualBookApi.initialize();
        RitualBookDefinition book = RitualBookApi.requireBook(BOOK);
        assertTrue(book.findTab(BookAccessState.FUNDAMENTALS).orElseThrow()
                .findEntry(ResourceLocation.parse("nyxar:activators")).isPresent());
        RitualBookDocumentLayout doc = RitualBookDocumentLayout.build(book, context(), L.leftContentBounds(),
                BookAccessState.builder().build());
        BookDocumentNavigation nav = new BookDocumentNavigation();
        nav.setLayout(doc);
        int links = 0;
        for (var tab : book.tabs()) {
            for (var entry : tab.entries()) {
                for (BookElement element : entry.allElements()) {
                    if (!(element instanceof MarkdownElement markdown)) continue;
                    for (MarkdownNode node : BookMarkdownParser.parse(markdown.markdown()).nodes()) {
                        List<MarkdownSpan> spans = node instanceof MarkdownNode.Paragraph p ? p.spans()
                                : node instanceof MarkdownNode.ListItem i ? i.spans() : List.of();
                        for (MarkdownSpan span : spans) {
                            if (!span.hasLink() || span.link() instanceof RitualBookLink.ExternalLink
                                    || span.link() instanceof RitualBookLink.RitualLink) continue;
                            links++;
                            boolean opened = switch (span.link()) {
                                case RitualBookLink.EntryLink l -> nav.openEntry(l.entryId());
                                case RitualBookLink.TabLink l -> nav.openSection(l.tabId());
                                case RitualBookLink.AnchorLink l -> nav.openAnchor(l.entryId(), l.anchor());
                                case RitualBookLink.PageLink l -> nav.openEntry(l.entryId(), l.page());
                                default -> false;
                            };
                            assertTrue(opened, entry.id() + " -> " + span.link());
                        }
                    }
                }
            }
        }
        assertTrue(links >= 2);
    }
}
