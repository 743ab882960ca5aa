/*
 * Runs the word graph end to end. Each test feeds plain text and @@ commands through
 * parseInputString, then checks node and edge counts, word positions, transient sizes or the
 * pixels of an image the panel paints. setUp builds a fresh graph joined to a 400 by 300 panel and
 * paints it once, so the panel's size reaches the graph before any word arrives. The helpers place
 * words on a grid, sum distances and count pixels of one colour, and some tests call setUp again
 * to start over within one test.
 */
package syrimex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import javax.swing.JTextField;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Each job goes in through parseInputString, with the graph joined to a sized panel as Main does.
public class WordGraphTest {
   /**
    * Both fields are replaced by setUp before each test, so no state carries from one test to the
    * next.
    */
   private WordGraph graph;
   private DelaunayPanel panel;

   @BeforeEach
   void setUp() {
      graph = new WordGraph();
      panel = new DelaunayPanel(graph);
      // The panel is never shown, so its size comes only from setSize. It sets the clip envelope
      // and relax rectangles, and because isShowing is false, showStep skips painting and the 10
      // ms sleep.
      panel.setSize(400, 300);
      graph.setDelaunayPanel(panel);
      // Painting runs paintComponent, which hands the 400 by 300 screen size to the graph.
      paint();
   }

   // Rebuilds the cells and paints the panel, as Main does after each line.
   private BufferedImage paint() {
      // The image matches the panel size, so the pixelsOf loops cover every pixel.
      BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
      panel.createFromWordGraph();
      panel.paint(image.getGraphics());
      return image;
   }

   private WordNode node(String word) { return graph.findWordNode(word); }

   /**
    * Edges are directed, so a pair with an edge in only one direction does not count as linked.
    */
   private boolean linked(String s, String t) { return graph.existsEdge(node(s), node(t)) && graph.existsEdge(node(t), node(s)); }

   /**
    * TYPE_INT_RGB pixels read back as opaque, so they match only opaque colours exactly.
    */
   private int pixelsOf(BufferedImage image, Color c) {
      int count = 0;
      for (int x = 0; x < 400; x++) {
         for (int y = 0; y < 300; y++) {
            if (image.getRGB(x, y) == c.getRGB()) count++;
         }
      }
      return count;
   }

   private void place(String... words) {
      int i = 0;
      // Words go in rows of four, 90 apart from (60, 60); for example, the fifth word (i = 4)
      // lands at (60, 150) and the sixth at (150, 150).
      for (String w : words) { node(w).setXY(60 + 90 * (i % 4), 60 + 90 * (i / 4)); i++; }
   }

   // Words a and c of "a b c" are not linked; they lie 4 apart, both linked to b far to the right.
   private void placeCloseUnlinkedPair() {
      node("a").setXY(100, 100);
      node("b").setXY(300, 102);
      node("c").setXY(100, 104);
   }

   /**
    * Each unordered pair is counted twice and self-distances add zero; the sum is only compared
    * between states.
    */
   private double spread() {
      double sum = 0;
      for (WordNode a : graph.getNodes()) {
         for (WordNode b : graph.getNodes()) sum += a.distance(b);
      }
      return sum;
   }

   @Test
   void plainWordsAreChainedAcrossLinesAndShownOverTheirCells() {
      graph.parseInputString("@@clear");
      paint();
      // "The" and "the" must be one word and "mat mat" must make no self-edge. The six words then
      // give the six links the-cat, cat-sat, sat-on, on-the, the-mat and mat-dog, which are 12
      // directed edges; mat-dog spans the two lines.
      assertTrue(graph.parseInputString("The cat sat on the mat mat"));
      assertTrue(graph.parseInputString("dog"));
      assertEquals(6, graph.getNodes().size());
      assertTrue(linked("the", "cat") && linked("on", "the") && linked("the", "mat") && linked("mat", "dog"));
      assertFalse(graph.existsEdge(node("mat"), node("mat")));
      assertEquals(12, graph.getEdges().size());
      for (int i = 0; i < 20; i++) graph.parseInputString("w" + i);
      double maxX = 0;
      for (WordNode wn : graph.getNodes()) maxX = Math.max(maxX, wn.getX());
      assertTrue(maxX > 100, "words spread over the panel after @@clear");
      // Moves the words onto a spaced grid so that every cell is large enough to show its colour.
      place("the", "cat", "sat", "on", "mat", "dog");
      BufferedImage image = paint();
      for (String w : new String[] {"the", "cat", "sat", "on", "mat", "dog"}) {
         assertTrue(pixelsOf(image, node(w).getColor()) > 0, w);
      }
   }

   @Test
   void wordsCommandPlacesLinkedWordsWithinThePanel() {
      // The panel is shrunk after setUp; the assertion expects every placed word inside 60 by 40.
      panel.setSize(60, 40);
      graph.parseInputString("@@words a b c");
      assertTrue(linked("a", "b") && linked("b", "c"));
      for (WordNode wn : graph.getNodes()) assertTrue(wn.getX() < 60 && wn.getY() < 40);
   }

   @Test
   void clearEmptiesTheGraphAndEndsTheChain() {
      graph.parseInputString("a b");
      graph.parseInputString("@@clear");
      graph.parseInputString("c");
      assertEquals(1, graph.getNodes().size());
      assertEquals(0, graph.getEdges().size());
   }

   @Test
   void randomMovesEveryWord() {
      graph.parseInputString("a b c");
      // Negative positions can pass the check below only if @@random moves every word.
      for (WordNode wn : graph.getNodes()) wn.setXY(-5, -5);
      graph.parseInputString("@@random");
      for (WordNode wn : graph.getNodes()) assertTrue(wn.getX() >= 2 && wn.getY() >= 2);
   }

   @Test
   void relaxPushesUnlinkedWordsApartAndABadCountRunsNoStep() {
      graph.parseInputString("a b c");
      placeCloseUnlinkedPair();
      // "#" separates commands on one line. A count that is missing, is not a number, or comes
      // with an extra argument must leave a and c exactly 4 apart.
      graph.parseInputString("@@relax # @@relax x # @@relaxinvisible 1 2");
      assertEquals(4.0, node("a").distance(node("c")));
      graph.parseInputString("@@relax 3");
      assertTrue(node("a").distance(node("c")) > 4.0);
      placeCloseUnlinkedPair();
      graph.parseInputString("@@relaxinvisible 3");
      assertTrue(node("a").distance(node("c")) > 4.0);
   }

   @Test
   void jiggleMovesWordsALittle() {
      graph.parseInputString("a b c d");
      place("a", "b", "c", "d");
      graph.parseInputString("@@jiggle");
      double moved = 0;
      for (WordNode wn : graph.getNodes()) {
         // Four words fill one row, so a word's expected x follows from its letter: 'c' gives 60 +
         // 90 * 2 = 240, and every y is 60.
         double dx = Math.abs(wn.getX() - 60 - 90 * (wn.getWord().charAt(0) - 'a'));
         double dy = Math.abs(wn.getY() - 60);
         // Five jiggles of up to 4 a step for each of a word's two outgoing edges.
         assertTrue(dx <= 40 && dy <= 40);
         moved += dx + dy;
      }
      assertTrue(moved > 0);
   }

   @Test
   void growSpreadsTheWordsAndShrinkDrawsThemTogether() {
      graph.parseInputString("@@words a b c d e f");
      int i = 0;
      // Packs the six words in a 30 by 20 block near the panel centre, leaving room to grow.
      for (WordNode wn : graph.getNodes()) { wn.setXY(190 + (i % 3) * 10, 140 + (i / 3) * 10); i++; }
      double start = spread();
      graph.parseInputString("@@grow");
      double grown = spread();
      graph.parseInputString("@@shrink");
      assertTrue(grown > start && spread() < grown);
   }

   @Test
   void noedgesHidesTheEdgesAndEdgesShowsThem() {
      graph.parseInputString("a b");
      // The a-b edge crosses (150, 150), so that pixel is black only while edges are drawn.
      node("a").setXY(100, 150);
      node("b").setXY(300, 150);
      graph.parseInputString("@@noedges");
      assertNotEquals(Color.BLACK.getRGB(), paint().getRGB(150, 150));
      graph.parseInputString("@@edges");
      assertEquals(Color.BLACK.getRGB(), paint().getRGB(150, 150));
   }

   @Test
   void wordcolorsFillsTheCellSkippingUnknownWordsAndBadNumbers() {
      graph.parseInputString("a b");
      node("a").setXY(100, 150);
      node("b").setXY(300, 150);
      Color before = node("b").getColor();
      // The entry for the unknown word is skipped and a is still set. The second command has a bad
      // number, so b keeps its colour. The cells split at x = 200, so (50, 50) lies in a's cell
      // and (350, 50) in b's cell.
      graph.parseInputString("@@wordcolors nosuch 0.3 1 1 a 0 1 1 # @@wordcolors b x 1 1");
      BufferedImage image = paint();
      assertEquals(Color.RED.getRGB(), image.getRGB(50, 50));
      assertEquals(before.getRGB(), image.getRGB(350, 50));
   }

   @Test
   void transGrowsBloomsAndDecaysEachWord() {
      graph.parseInputString("a b c");
      // A count alone runs no step, so the counts stay at 0.
      graph.parseInputString("@@trans 8");
      assertEquals(0, node("a").transienceCount);
      graph.parseInputString("@@trans 8 2");
      for (WordNode wn : graph.getNodes()) {
         assertEquals(8, wn.transienceCount);
         assertEquals(4000.0, wn.getCurrentSize(), 1e-6);
      }
      graph.parseInputString("@@trans 12 1");
      assertEquals(1000.0, node("a").getCurrentSize(), 1e-6);
   }

   @Test
   void wordtransAndWordparamsSetOneWordsTransience() {
      graph.parseInputString("a b");
      // @@wordtrans takes four numbers after each word and @@wordparams takes six; the entries for
      // unknown words are skipped.
      graph.parseInputString("@@wordtrans a 0 1 0 1 nosuch 1 1 1 1 # @@wordparams a 10 20 1 2 0.1 0.2 nosuch 1 1 1 1 1 1");
      assertEquals(10.0, node("a").getCurrentSize());
      graph.parseInputString("@@trans 1 0");
      assertEquals(20.0, node("a").getCurrentSize(), 1e-6);
      // Only a's transience values were changed, so b keeps the default.
      assertEquals(1000.0, node("b").getCurrentSize(), 1e-6);
      // A bad number makes the whole command do nothing, so a's maximum stays at 20.
      graph.parseInputString("@@wordparams a 1 2 1 2 0.1 y");
      assertEquals(20.0, node("a").getMaxSize());
   }

   @Test
   void resetdtpAndResetccRestoreTheTransienceValues() {
      graph.parseInputString("a b");
      graph.parseInputString("@@wordparams a 10 20 1 2 0.1 0.2 # @@trans 9 0");
      // @@resetcc must bring the count back to 0 and the size back to a's own start value of 10,
      // not to a default.
      graph.parseInputString("@@resetcc");
      assertEquals(0, node("a").transienceCount);
      assertEquals(10.0, node("a").getCurrentSize());
      graph.parseInputString("@@resetdtp");
      assertEquals(4000.0, node("a").getMaxSize());
   }

   @Test
   void setminsizeHidesSmallWordsTheirEdgesAndCells() {
      graph.parseInputString("a b");
      place("a", "b");
      graph.parseInputString("@@setminsize 2000");
      BufferedImage image = paint();
      // Neither a's colour nor black may appear, so hidden words lose their cells, their text and
      // their edges.
      assertEquals(0, pixelsOf(image, node("a").getColor()) + pixelsOf(image, Color.BLACK));
      graph.parseInputString("@@setminsize x");
      assertEquals(2000.0, graph.getMinWordSize());
   }

   @Test
   void transientLayoutPushesUnlinkedVisibleWordsApartOnly() {
      graph.parseInputString("a b c");
      placeCloseUnlinkedPair();
      // Calls relaxTransient directly, the step that @@trans-style commands repeat.
      graph.relaxTransient(new Rectangle(400, 300));
      assertTrue(node("a").distance(node("c")) > 4.0);
      placeCloseUnlinkedPair();
      graph.parseInputString("@@setminsize 2000");
      graph.relaxTransient(new Rectangle(400, 300));
      assertEquals(4.0, node("a").distance(node("c")));
   }

   @Test
   void dumpPrintsAnInputThatReplaysEverythingButDump() {
      graph.parseInputString("the cat");
      // A @@dump inside a line must not appear in the later record.
      graph.parseInputString("@@relax 2 # @@dump");
      graph.parseInputString("sat");
      PrintStream out = System.out;
      ByteArrayOutputStream dump = new ByteArrayOutputStream();
      // Captures the printed record and restores standard output before any assertion can fail.
      System.setOut(new PrintStream(dump));
      graph.parseInputString("@@dump");
      System.setOut(out);
      // Drops the first printed line and keeps the rest as the replayable record.
      String record = dump.toString().substring(dump.toString().indexOf('\n') + 1);
      assertFalse(record.contains("@@dump"));
      // A fresh graph and panel receive the replay.
      setUp();
      // Pasted into the input line, as a person replays it.
      graph.parseInputString(new JTextField(record).getText());
      assertEquals(3, graph.getNodes().size());
      assertTrue(linked("the", "cat") && linked("cat", "sat"));
   }

   @Test
   void sleepWaitsAndEmptyLineDoesNothing() {
      long start = System.currentTimeMillis();
      // The line still returns true when one of its commands has a bad number.
      assertTrue(graph.parseInputString("@@sleep 100 # @@sleep x"));
      assertTrue(System.currentTimeMillis() - start >= 100);
      assertTrue(graph.parseInputString("   "));
      assertEquals(0, graph.getNodes().size());
   }

   @Test
   void churnRewiresTheEdgesInPairs() {
      // Eight chained words give seven links, that is 14 directed edges to rewire.
      graph.parseInputString("a b c d e f g h");
      ArrayList<String> before = new ArrayList<String>();
      for (WordEdge we : graph.getEdges()) before.add(we.toString());
      graph.parseInputString("@@churn");
      ArrayList<String> after = new ArrayList<String>();
      for (WordEdge we : graph.getEdges()) {
         after.add(we.toString());
         assertTrue(graph.existsEdge(we.getTarget(), we.getSource()));
      }
      // Compares edges by their text in iteration order, so any rewiring counts as a change.
      assertNotEquals(before, after);
      // Three chained words leave one free pair, a-c; then none is free, and no word is linked to itself.
      for (int i = 0; i < 20; i++) {
         setUp();
         graph.parseInputString("a b c");
         assertTrue(graph.AddRandomUndirectedEdge() && linked("a", "c"));
         assertFalse(graph.AddRandomUndirectedEdge());
         // That is the chain's four directed edges plus both directions of a-c.
         assertEquals(6, graph.getEdges().size());
      }
   }

   @Test
   void equalWordsAndEdgesMeetInHashSets() {
      graph.parseInputString("a b");
      // Fresh objects with the same words must be found, so equality and hashing go by word and by
      // endpoints.
      HashSet<Object> set = new HashSet<Object>(graph.getNodes());
      set.addAll(graph.getEdges());
      assertTrue(set.contains(new WordNode("a")));
      assertTrue(set.contains(new WordEdge(new WordNode("a"), new WordNode("b"))));
   }
}
