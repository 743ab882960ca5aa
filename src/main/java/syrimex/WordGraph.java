/*
 * Holds words as nodes and directed edges, builds them from text, and lays them out by
 * force-directed relaxation. parseInputString splits lowercased text into either a run of plain
 * words or @@ commands. AddNodeInSequence chains plain words with undirected edges in reading
 * order, while parseCommand dispatches commands to handlers, many of which rebuild the
 * DelaunayPanel from this graph and run its layout. The relax methods zero every node's
 * displacement, add attraction along edges and repulsion between non-adjacent pairs, then move the
 * nodes inside a rectangle. Input is also logged in EntireWordGraphInput, and the panel must be
 * set before any command that uses it.
 */
package syrimex;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.StringTokenizer;

public class WordGraph {
   private ArraySet<WordNode> Nodes;
   private ArraySet<WordEdge> Edges;
   private Random rand = new Random( );
   /**
    * Last word added by AddNodeInSequence, which links the next word to it. clear resets it, so a
    * new sequence starts unlinked.
    */
   private String lastword = null;
   /**
    * Bounds for random placement in parseInputString and randomizeLocations. Width and height must
    * exceed 4, because Random.nextInt needs a positive bound.
    */
   private Rectangle screensize = new Rectangle(100, 100);
   private boolean drawEdges = true;
   /**
    * The layout commands dereference this without a null check.
    */
   private DelaunayPanel dp = null;
   private String EntireWordGraphInput; // A list of lines (\n) with @@* commands
   /**
    * Nodes whose current size is below this are not drawn, and relaxTransient ignores them and
    * their edges.
    */
   private double minWordSize = 0.0;
   
   public WordGraph() {
      Nodes = new ArraySet<WordNode>(256);
      Edges = new ArraySet<WordEdge>(512);
      lastword = null;
      screensize = new Rectangle(100, 100);
      EntireWordGraphInput = "";
      drawEdges = true;
   }
   
   /**
    * Assigns new sets rather than emptying the old ones, so sets returned earlier by getNodes or
    * getEdges keep their old contents. The panel, minWordSize and rand are left as they are.
    */
   public void clear() {
      Nodes = new ArraySet<WordNode>(256);
      Edges = new ArraySet<WordEdge>(512);
      lastword = null;
      screensize = new Rectangle(100, 100);
      EntireWordGraphInput = "";
      drawEdges = true;
   }
   
   public ArraySet<WordNode> getNodes() { return Nodes; }
   public ArraySet<WordEdge> getEdges() { return Edges; }
   public void setScreenSize(Rectangle ss) { screensize = ss; }
   public void setDelaunayPanel(DelaunayPanel dpin) { dp = dpin;}
   public void setMinWordSize(double mws) { minWordSize = mws;}
   public double getMinWordSize() { return minWordSize; }
   public void setToZeroDefaultMinWordSize() { this.minWordSize = 0.0; }

// Nodes
   public boolean AddNode(WordNode node) {
      // A node already contained keeps its position; the new one is discarded and false is
      // returned.
      if (Nodes.contains(node)) return false;
      Nodes.add(node);
      return true;
   }
   
   public boolean AddNode(String s, double x, double y) {
 	return this.AddNode(new WordNode(s, x, y));
   }
   
   /**
    * Linear scan comparing the text exactly; returns null when no node has the word.
    */
   public  WordNode findWordNode(String word) {
      for (WordNode wn : Nodes) {
         if (wn.getWord().contentEquals(word)) {
            return wn;
         }     
      }
      return null;
   }
   
// Edges
   public boolean AddEdge(WordEdge edge) {
      // Edges are equal when their source and target words match, so a second edge between the
      // same words in the same direction is rejected.
      if (Edges.contains(edge)) return false;
      Edges.add(edge);
      return true;  
   }
   
   public boolean AddEdge(String s, String t) {
      // The probe node is used only to test membership and to find the stored node, so the new
      // edge links the node objects held in Nodes, whose word strings FindEdge compares by
      // identity.
      WordNode ws = new WordNode(s);
      WordNode source = null;
      if (!Nodes.contains(ws)) return false;
      for(WordNode wn : Nodes) {
         if (wn.equals(ws)) source = wn;
      }
      
      WordNode wt = new WordNode(t);
      WordNode target = null;
      if (!Nodes.contains(wt)) return false;
      for(WordNode wn : Nodes) {
    	  if (wn.equals(wt))  target = wn;
      }
      
      return this.AddEdge(new WordEdge(source, target));
   }

   public boolean AddUndirectedEdge(String s, String t) {
      // Short-circuits: if s to t already exists or either word is missing, t to s is not
      // attempted and false is returned.
      if (this.AddEdge(s, t) && this.AddEdge(t, s)) return true;
      return false;
   }
   
   public boolean AddRandomUndirectedEdge() {
      int numnodes = Nodes.size();
      if (numnodes < 2) return false;
      int count = 0;
      int sint = rand.nextInt(numnodes);
      int tint = rand.nextInt(numnodes);
      // Picks a second index different from the first.
      if (tint == sint) { tint++; tint = tint % numnodes; }
      // Each source is tried against up to numnodes targets before moving on, and at most numnodes
      // sources are tried; when every pair already has an edge the method gives up and returns
      // false. A word is never linked to itself.
      while (count < numnodes) {
         for (int i = 0; i < numnodes; i++) {
            WordEdge addedge = this.FindEdge(Nodes.get(sint).getWord(), Nodes.get(tint).getWord());
            // The tint != sint test is needed because advancing tint modulo numnodes wraps round
            // onto sint; with 3 nodes and sint 1, tint goes 2, 0, then 1.
            if (addedge == null && tint != sint) {
               this.AddUndirectedEdge(Nodes.get(sint).getWord(), Nodes.get(tint).getWord());
               return true;
            } else {
               tint++; tint = tint % numnodes;
            }
         }
         count++;
         sint++;
         sint = sint % numnodes;
      }
      return false;
   }
   
   // Compares words by identity: edges share the node objects held in Nodes
   public  WordEdge FindEdge(String s, String t) {
      for (WordEdge we : Edges) {
         if (we.getSource().getWord() == s && we.getTarget().getWord() ==  t) {
               return we;
         }     
      }
      return null;
   }

   /**
    * Removes the edge at index n and also the edge in the opposite direction if one exists.
    * Returns true whenever n is in range, even when there is no reverse edge.
    */
   public boolean DeleteUndirectedEdge(int n) {
      if (n >= Edges.size() || n < 0) return false;
      WordEdge deledge = Edges.get(n);
      String s = deledge.getSource().getWord();
      String t = deledge.getTarget().getWord();
      Edges.remove(deledge);
      // Both words come from stored nodes, so FindEdge's identity comparison can find the reverse
      // edge.
      deledge= this.FindEdge(t, s);
      if (deledge != null) Edges.remove(deledge);  
      return true;
   }
   
   public void DeleteRandomUndirectedEdge() {
      if (Edges.size() <= 0) return;
      int edgenum = rand.nextInt(Edges.size());
      this.DeleteUndirectedEdge(edgenum);
   }
   
   public void Churn() {
      boolean addsucc = this.AddRandomUndirectedEdge();
      if (addsucc) this.DeleteRandomUndirectedEdge();
   }
   
   public void draw(Graphics g) {
	   // Edges are drawn before nodes so words paint over lines, and an edge is drawn only when
	   // both endpoints reach the minimum size.
	   if(this.drawEdges) {
		   for(WordEdge we : Edges) {
			   double sSize = we.getSource().getCurrentSize();
			   double tSize = we.getTarget().getCurrentSize();
			   if(sSize >= this.minWordSize && tSize >= this.minWordSize) {   
				   we.draw(g);
			   }
		   }//for
	   } // if drawedges
	   
	   for(WordNode wn : Nodes) {
		   double nSize = wn.getCurrentSize();
		   if(nSize >= this.minWordSize) {
			   wn.draw(g);
		   }
	   }//for
   }//draw
   
   @Override
   public String toString() {
      String result = "WordGraph(";
      for(WordEdge we : Edges) {
    	  // Edges are concatenated with no separator.
    	  result += we;
      }
      result += ")"; 
      return result;
   }
   
   /**
    * First of the three steps each relax method takes: clear displacements, accumulate forces,
    * then move.
    */
   void zeroAllNodeDXDY() {
      for(WordNode wn : Nodes) {
    	  wn.setDXDY(0.0, 0.0); 
      }
   }
   
   void updateAllNodeXY() {
      for(WordNode wn : Nodes) {
    	  wn.updateXY(); 
      }
   }
   
   void updateAllNodeXYInRectangle(Rectangle r, int borderwidth) {
      for(WordNode wn : Nodes) {
    	  wn.updateXYInRectangle(r, borderwidth); 
      }
   }

   public boolean existsEdge(WordNode ws, WordNode wt) {
      // A temporary edge is built only for the equality test. Its constructor measures the
      // distance, so neither node may be null, and only the ws to wt direction is checked.
      if (Edges.contains(new WordEdge(ws, wt))) return true;
      return false;
   }
   
   public boolean existsUndirectedEdge(WordNode ws, WordNode wt) {
      if (!this.existsEdge(ws, wt) && !this.existsEdge(wt, ws)) return false;
      return true;
   }
   
   public boolean parseInputString(String text) {
      // Lowercasing here makes commands and words match case-insensitively in every later step.
      String s = text.toLowerCase().trim();
      String wordbreaks = " .!?,";
      StringTokenizer st = new StringTokenizer(s, wordbreaks);
      if(s.isEmpty()) return true; // empty then true (successfully parsed)
      while(st.hasMoreTokens()) {
           // The test is on the whole text, not the current token: text starting with @@ is read
           // as commands throughout, otherwise as plain words throughout.
           if (s.startsWith("@@")) {
              // nextToken with a delimiter argument changes the tokenizer's delimiters for later
              // calls, so this restores the word breaks after a tail was read up to '#'.
              String cmd = st.nextToken(wordbreaks);
              // The '#' that ended the previous tail is not a word break, so it returns as its own
              // token. For example, "@@relax 10 # @@noedges" gives cmd "@@relax", tail "10", then
              // "#" is skipped to reach "@@noedges".
              if(cmd.contentEquals("#")) {cmd = st.nextToken(wordbreaks);}
              cmd = cmd.trim();
              String tail = "";
              // The tail runs to the next '#' or the end of the text and keeps leading spaces,
              // hence the trim.
              if (st.hasMoreTokens()) tail = st.nextToken("#");
              tail = tail.trim();
              System.out.println("@@:(" + cmd + ")-(" + tail + ")");
              // Each command except @@dump is appended as one '#'-terminated line, in the same
              // form the parser reads.
              if(!cmd.contentEquals("@@dump")) EntireWordGraphInput += cmd + " " + tail + " # " + "\n";
              this.parseCommand(cmd, tail);
           }  else { // not '@@': plain words
		        int gw = this.screensize.width;
		        int gh = this.screensize.height;
		    	while (st.hasMoreTokens()) {
	              String nextword = st.nextToken(wordbreaks);
	              // rand.nextInt(gw - 4) + 2 keeps words 2 pixels inside the area; for a width of
	              // 100, x ranges from 2 to 97.
	              this.AddNodeInSequence(nextword, rand.nextInt(gw - 4) + 2, rand.nextInt(gh - 4) + 2);
	              EntireWordGraphInput += " @@words " + nextword + " # ";
	    	    }
           } // if - else
      } // while st.hasMoreTokens()
      return true;
   } // parseInputString
   
   private void parseCommand(String cmd, String tail) {
	   // Every command is tested by its own if; distinct strings mean at most one branch runs, and
	   // an unknown command does nothing.
	   String c = cmd.toLowerCase().trim();
	   String t = tail.toLowerCase().trim();
       if(c.contentEquals("@@sleep")) this.execSleep(tail);
	   if(c.contentEquals("@@clear"))  this.clear();
	   if(c.contentEquals("@@words"))  this.parseWords(t);
	   if(c.contentEquals("@@wordcolors") || c.contentEquals("@@wordcolours"))  this.execWordColors(tail);
	   
	   if(c.contentEquals("@@random")) this.randomizeLocations();
	   if(c.contentEquals("@@relax"))  this.execRelax(tail, true);
	   if(c.contentEquals("@@relaxinvisible"))  this.execRelax(tail, false);
	   if(c.contentEquals("@@jiggle")) {
         dp.createFromWordGraph();
         dp.jiggleGraph(5, 5);
	   }
	   if(c.contentEquals("@@grow")) {
         dp.createFromWordGraph();
         // @@grow and @@shrink call the same method: @@grow passes 256.0 and 64000 as the second
         // and third arguments, and @@shrink passes 64000 and 16.0.
         dp.growGraphCells(64, 256.0, 8.0*8000.0);
	   }
	   if(c.contentEquals("@@shrink")) {
		      dp.createFromWordGraph();
		      dp.growGraphCells(64, 8.0*8000.0, 16.0);
	   }
	   if(c.contentEquals("@@edges"))  this.drawEdges = true;
	   if(c.contentEquals("@@noedges"))  this.drawEdges = false;
	   if(c.contentEquals("@@trans"))  this.execTrans(tail);
	   if(c.contentEquals("@@wordtrans"))  this.execWordTrans(tail);
	   if(c.contentEquals("@@wordparams"))  this.execWordParams(tail);
	   if(c.contentEquals("@@resetdtp"))  this.resetAllWordDefaultTransienceLayoutCurrentAndCountParameters();
	   if(c.contentEquals("@@resetcc"))  this.resetAllWordTransienceCurrentAndCountParameters();
	   // Prints everything logged since the last clear; @@dump itself is never logged.
	   if(c.contentEquals("@@dump"))  System.out.println(EntireWordGraphInput);
	   if(c.contentEquals("@@setminsize"))  this.execSetMinSize(tail);
	   
	   
	   if(c.contentEquals("@@churn")) {
		   // Runs 36 rounds, each one Churn followed by 16 visible relaxation steps of the panel.
		   int churniters = 36;
           int relaxiters = 16;
           for (int i = 0; i < churniters; i++) {
               this.Churn();
               dp.relaxGraph(relaxiters);
           }
	   }
	   
   }
   
   private boolean execTrans(String tail) {
	   String wordbreaks = " ";
	   StringTokenizer st = new StringTokenizer(tail, wordbreaks);
	   // Needs exactly two integer tokens, so "@@trans 10 3" gives ts 10 and ri 3. Anything else
	   // returns false without touching the panel.
	   if (!(st.countTokens()==2)) { return false;}
	   String sts;
	   String sri;
	   try {
		  sts = st.nextToken();
	      sri = st.nextToken();
	   } catch(NoSuchElementException e) {
		   System.out.println("WordGraph.Trans(), NoSuchElementException: " + e);
		   return false;
	   }
	   int ts;
	   int ri;
	   try {
		  ts = Integer.parseInt(sts);
		  ri = Integer.parseInt(sri);
       } catch(NumberFormatException e) {
    	  System.err.println("WordGraph.execTrans(), NumberFormatException: " + e.getMessage());
          return false;
       }
	   // The layout is settled with 200 invisible relaxation steps before transienceWords runs.
	   dp.createFromWordGraph();
	   dp.relaxGraphInvisible(200);
	   dp.transienceWords(ts, ri);
	   return true;
   }
   
   private boolean execSleep(String tail) {
	  String sms = null;
	  long ms = 0;
	  String wordbreaks = " ";
	  StringTokenizer st = new StringTokenizer(tail, wordbreaks);
	  // Needs exactly one token, a millisecond count; the calling thread blocks for that long.
	  if (!(st.countTokens()==1)) { return false;}
	  
	  try {
		 sms = st.nextToken();
	  } catch(NoSuchElementException e) {
		  System.out.println("WordGraph.execSleep(), NoSuchElementException: " + e);
		  return false;
	  }
	  try {
		  ms = Long.parseLong(sms);
	  } catch(NumberFormatException e) {
		   System.err.println("WordGraph.execSleep(), NumberFormatException: " + e.getMessage());
		   return false;
	  }
	  try {
		  // An interrupt ends the sleep early, and true is still returned.
		  Thread.sleep(ms);
	   } catch (InterruptedException e) {
	   }
	  return true;
   }
   
   private boolean execWordParams(String tail) {
	   String wordbreaks = " ";
	   StringTokenizer st = new StringTokenizer(tail, wordbreaks);
	   // Reads groups of seven tokens: the word, then min and max size, min and max edge length,
	   // and min and max attraction. A trailing group of fewer than seven tokens is ignored.
	   while( st.countTokens() >= 7) {
		   String word, sminsize, smaxsize, sminelen, smaxelen, sminatt, smaxatt;
	       try {
	           word = st.nextToken();
	           sminsize = st.nextToken();
	           smaxsize = st.nextToken();
	           sminelen = st.nextToken();
	           smaxelen = st.nextToken();
	           sminatt = st.nextToken();
	           smaxatt = st.nextToken();
	       } catch(NoSuchElementException e) {
	           System.out.println("WordGraph.execWordParams(), NoSuchElementException: " + e);
	           return false;
	       }
		   WordNode wn = this.findWordNode(word);
		   // An unknown word skips only its own group; the loop goes on with the next seven
		   // tokens.
		   if (wn == null) continue;
		   double minsize, maxsize, minelen, maxelen, minatt, maxatt;
		   try {
		       minsize = Double.parseDouble(sminsize);
		       maxsize = Double.parseDouble(smaxsize);
		       minelen = Double.parseDouble(sminelen);
		       maxelen = Double.parseDouble(smaxelen);
		       minatt = Double.parseDouble(sminatt);
		       maxatt = Double.parseDouble(smaxatt);
		   } catch(NumberFormatException e) {
			   System.err.println("WordGraph.execWordParams(), NumberFormatException: " + e.getMessage());
			   // A bad number returns at once: later groups are not applied and the panel is not
			   // rebuilt, but earlier groups stay applied.
			   return false;
		   }
		   wn.setTransienceLayoutParameters(minsize, maxsize, minelen, maxelen, minatt, maxatt);
		   wn.resetTransientCurrentAndCountParameters();
	   }
       dp.createFromWordGraph();
	   return true;
   }   
   
   private boolean execWordTrans(String tail) {
	   String wordbreaks = " ";
	   StringTokenizer st = new StringTokenizer(tail, wordbreaks);
	   // Reads groups of five: the word, then integer latency, growth, bloom and decay step
	   // counts. Skips and aborts follow the same rules as execWordParams.
	   while( st.countTokens() >= 5) {
		   String word, slatency, sgrow, sbloom, sdecay;
	       try {
	           word = st.nextToken();
	           slatency = st.nextToken();
	           sgrow = st.nextToken();
	           sbloom = st.nextToken();
	           sdecay = st.nextToken();
	       } catch(NoSuchElementException e) {
	           System.out.println("WordGraph.execWordTrans(), NoSuchElementException: " + e);
	           return false;
	       }
		   WordNode wn = this.findWordNode(word);
		   if (wn == null) continue;
		   int latency, growth, bloom, decay;
		   try {
		       latency = Integer.parseInt(slatency);
		       growth = Integer.parseInt(sgrow);
		       bloom = Integer.parseInt(sbloom);
		       decay = Integer.parseInt(sdecay);
		   } catch(NumberFormatException e) {
			   System.err.println("WordGraph.execWordTrans(), NumberFormatException: " + e.getMessage());
			   return false;
		   }
		   wn.setLatencyGrowthBloomDecaySteps(latency, growth, bloom, decay);
	   }
       dp.createFromWordGraph();
	   return true;
   }
   
   private boolean execSetMinSize(String tail) {
	   String smin = null;
	   double minsize = 0.0;
	   String wordbreaks = " ";
	   StringTokenizer st = new StringTokenizer(tail, wordbreaks);
	   // Needs exactly one number; otherwise the minimum size is left unchanged.
	   if (!(st.countTokens()==1)) { return false;}
	   try {
		 smin = st.nextToken();
	   } catch(NoSuchElementException e) {
		  System.out.println("WordGraph.execSetMinSize(), NoSuchElementException: " + e);
		  return false;
	   }
	   try {
		   minsize = Double.parseDouble(smin);
	   } catch(NumberFormatException e) {
		   System.err.println("WordGraph.execSetMinSize(), NumberFormatException: " + e.getMessage());
		   return false;
	   }
	   this.setMinWordSize(minsize);
	   return true;
   }
   
   private boolean execWordColors(String tail) {
	   String wordbreaks = " ";
	   StringTokenizer st = new StringTokenizer(tail, wordbreaks);
	   // Reads groups of four: the word, then float hue, saturation and brightness for setColor.
	   // Skips and aborts follow the same rules as the other group parsers.
	   while( st.countTokens() >= 4) {
		   String word, shue, ssat, sbright;
	       try {
	           word = st.nextToken();
	           shue = st.nextToken();
	           ssat = st.nextToken();
	           sbright = st.nextToken();
	       } catch(NoSuchElementException e) {
	           System.out.println("WordGraph.execWordColors(), NoSuchElementException: " + e);
	           return false;
	       }
		   WordNode wn = this.findWordNode(word);
		   if (wn == null) continue;
		   float hue, sat, bright;
		   try {
		       hue = Float.parseFloat(shue);
		       sat = Float.parseFloat(ssat);
		       bright = Float.parseFloat(sbright);
		   } catch(NumberFormatException e) {
			   System.err.println("WordGraph.execWordColors(), NumberFormatException: " + e.getMessage());
			   return false;
		   }
		   wn.setColor(hue, sat, bright);
	   }
       dp.createFromWordGraph();
	   return true;
   }
   
   private void execRelax(String tail, boolean dodisplay) {
	      int iterations = 0;
	      String wordbreaks = " .!?,";
	      StringTokenizer st = new StringTokenizer(tail, wordbreaks);
	      // Iterations default to 0 when the tail is not exactly one token or is not an integer;
	      // the panel is still rebuilt and relaxed with that count.
	      if(st.countTokens() == 1) {
	    	  String param = st.nextToken();
	          try {
	                 iterations = Integer.parseInt(param, 10);
	             } catch(NumberFormatException e) {
	                 System.err.println("WordGraph.execRelax(), NumberFormatException: " + e.getMessage());
	          }
	      }
	      System.out.println("execRelax():iterations(" + iterations + ")");
          dp.createFromWordGraph();
	      if(dodisplay) {
	         dp.relaxGraph(iterations);
	      } else {
	    	  dp.relaxGraphInvisible(iterations);
	      }
	   }
   
   /**
    * Scatters every node anew over screensize, with the same 2-pixel inset used when words are
    * added.
    */
   private void randomizeLocations() {
	   int gw = this.screensize.width;
	   int gh = this.screensize.height;
	   for (WordNode wn : Nodes) {
		   wn.setXY(rand.nextInt(gw - 4) + 2, rand.nextInt(gh - 4) + 2);  
	   }
   }
   
   private void parseWords(String tail) {
	   String wordbreaks = " .!?,";
	   StringTokenizer st = new StringTokenizer(tail, wordbreaks);
	   
	   // Unlike plain-word input, @@words places words using the panel's drawing size rather than
	   // screensize.
	   int gw = dp.getGraphicsWidth();
	   int gh = dp.getGraphicsHeight();
	   
	   while (st.hasMoreTokens()) {
	        String nextword = st.nextToken(wordbreaks);
	        this.AddNodeInSequence(nextword, rand.nextInt(gw - 4) + 2, rand.nextInt(gh - 4) + 2);
	   }
   }
   
   /**
    * Adds the word if it is new, then links it both ways to the previous word. For "a b a", the
    * nodes are a and b with edges a to b and b to a; the third word's link attempt fails as a
    * duplicate.
    */
   private void AddNodeInSequence(String word, int x, int y) {
	   this.AddNode(word, x, y);
	   // Consecutive identical words get no edge, so no node links to itself.
	   if(lastword != null && !word.contentEquals(lastword)) {
          this.AddUndirectedEdge(lastword, word);
	   }
       lastword = word;
   }
   
   public void resetAllWordTransienceCurrentAndCountParameters() {
	   for(WordNode wn : Nodes) {
		   wn.resetTransientCurrentAndCountParameters();
	   }
   }

   public void resetAllWordDefaultTransienceLayoutCurrentAndCountParameters() {
	   for(WordNode wn : Nodes) {
		   wn.resetDefaultTransienceLayoutCurrentAndCountParameters();
	   }
   }

   public void transienceAllWordOneStep() {
	   for(WordNode wn : Nodes) {
		   wn.transienceOneStep();
	   }
   }
   
   /**
    * Works like relax, but takes its forces from each word's current transient values instead of
    * constants, and leaves out words below minWordSize.
    */
   public void relaxTransient(Rectangle d) {
	      zeroAllNodeDXDY();
	           
	      for (WordEdge we : Edges) {
	         if(!we.getSource().isVisible(this.minWordSize) || !we.getTarget().isVisible(this.minWordSize)) continue;
	         // Edge parameters are the mean of both endpoints' current values; edge lengths of 40
	         // and 60 give 50.
	         double zeroEdgeLenAverage = 0.5 * we.getSource().getCurrentEdgeLen() + 
	                                     0.5 * we.getTarget().getCurrentEdgeLen();
	         double attractFactorAverage = 0.5 * we.getSource().getCurrentAttraction() +
	                               0.5 * we.getTarget().getCurrentAttraction();
	         // Each direction of an undirected link is its own edge, so linked pairs are attracted
	         // twice per pass.
	         we.getSource().attract(we.getTarget(), attractFactorAverage, zeroEdgeLenAverage);
	      }
	      
	      for (WordNode ws : Nodes) {
	         for (WordNode wt : Nodes) {
	            if (ws == wt) continue;
	            // existsUndirectedEdge scans the edge set, so this double loop costs nodes squared
	            // times edges on each pass.
	            if (this.existsUndirectedEdge(ws, wt)) continue;
	            // Repulsion is skipped if either word is below the minimum size, as for the edges.
	            if(!ws.isVisible(this.minWordSize) || !wt.isVisible(this.minWordSize)) continue;
	            // The repel strength is the mean of the two current sizes, so sizes 20 and 40 give
	            // 30. Each non-adjacent pair is visited in both orders, so each node is pushed by
	            // the other.
	            double repelFactorAverage = 0.5 * ws.getCurrentSize() + 
                        0.5 * wt.getCurrentSize();
	            ws.repel(wt, repelFactorAverage);
	         }
	      }
	      
	      int borderwidth = 10;
	      updateAllNodeXYInRectangle(d, borderwidth);
   }

   public void relax(Rectangle d) {
      zeroAllNodeDXDY();
           
      double dh = d.getHeight();
      double dw = d.getWidth();
      double attractFactor = 0.10; // larger => more pull from edges
      // The edge rest length is one eighth of the shorter side, which is 75 for an 800 by 600
      // rectangle.
      double zeroLen = dh < dw ? dh/8.0 : dw/8.0;
           
      for (WordEdge we : Edges) {
         we.getSource().attract(we.getTarget(), attractFactor, zeroLen);
      }
      
      // The same constant repulsion applies to every ordered non-adjacent pair, unlike the
      // size-based strength in relaxTransient.
      double  repelFactor= 4000;  // larger => more repulsion among non-neighbors
      for (WordNode ws : Nodes) {
        for (WordNode wt : Nodes) {
          if (ws == wt) continue;
          if (this.existsUndirectedEdge(ws, wt)) continue;
          ws.repel(wt, repelFactor);
        }
      }
      
      int borderwidth = 10;
      updateAllNodeXYInRectangle(d, borderwidth);
   }

   /**
    * Same as relax(Rectangle), but the caller supplies the repulsion strength.
    */
   public void relax(Rectangle d, double repelFactor) {
       zeroAllNodeDXDY();
            
       double dh = d.getHeight();
       double dw = d.getWidth();
       double attractFactor = 0.10; // larger => more pull from edges
       double zeroLen = dh < dw ? dh/8.0 : dw/8.0;
            
       for (WordEdge we : Edges) {
          we.getSource().attract(we.getTarget(), attractFactor, zeroLen);
       }
       
       for (WordNode ws : Nodes) {
         for (WordNode wt : Nodes) {
           if (ws == wt) continue;
           if (this.existsUndirectedEdge(ws, wt)) continue;
           ws.repel(wt, repelFactor);
         }
       }
       
       int borderwidth = 10;
       updateAllNodeXYInRectangle(d, borderwidth);
    }

   
   /**
    * Moves each edge's source node by a random offset from -(maxmv-1) to maxmv-1 in x and y. A
    * node that is the source of several edges moves once per edge, and maxmv must be positive for
    * Random.nextInt.
    */
   public void jiggle(int maxmv) {
	   for (WordEdge we : Edges) {
	       int dx = rand.nextInt(maxmv);
	       if (rand.nextInt(100) < 50) dx = -dx;
	       dx += we.getSource().getX();
	       int dy = rand.nextInt(maxmv);
	       if (rand.nextInt(100) < 50) dy = -dy;
	       dy += we.getSource().getY();
	       we.getSource().setXY(dx, dy);
	   }
   }
   
}// class
