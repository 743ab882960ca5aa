/*
 * A directed link between two word nodes, with its length being the nodes' current distance apart.
 * Equality and hashing use the two words, so the reverse link a to b versus b to a counts as a
 * different edge.
 */
package syrimex;

import java.awt.Graphics;

public class WordEdge {
   WordNode Source = null;
   WordNode Target = null;
   /**
    * Cached distance that is refreshed at construction and on every getLength call.
    */
   double len = 0.1;
   
   WordEdge(WordNode s, WordNode t) {
      this.Source = s;
      this.Target = t;
      this.setLength();
   }
   
   public WordNode getSource() {
      return this.Source;
   }

   public WordNode getTarget() {
      return this.Target;
   }

   /**
    * Recomputes the distance before returning, so the result follows the nodes' latest positions.
    */
   public double getLength() {
      this.setLength();
      return this.len;
   }

   public void setLength() {
      len = this.length();
   }

   public double length() {
      return this.Source.distance(this.Target);
   }
  
   @Override
   public boolean equals(Object other) {
      // Direction matters: source is compared with source and target with target.
      if (!(other instanceof WordEdge))  return false;
      WordEdge we = (WordEdge) other;
     if (Source.Word.contentEquals(we.Source.Word) && Target.Word.contentEquals(we.Target.Word)) return true;
     else return false;
   }

   @Override
   public int hashCode() {
      // Built from the same two words as equals, so equal edges share a hash.
      return 31 * Source.Word.hashCode() + Target.Word.hashCode();
   }

   public void draw(Graphics g) {
      // Coordinates are truncated to whole pixels by the int casts.
      g.drawLine((int) Source.x, (int) Source.y, (int) Target.x, (int) Target.y);
   }

   @Override
   public String toString() {
      return "WordEdge(" + Source + "->" + Target + ")";
   }
// WordEdge
}
