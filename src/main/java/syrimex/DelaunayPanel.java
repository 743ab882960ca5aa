package syrimex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JPanel;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.triangulate.VoronoiDiagramBuilder;

/**
 * Shows each word of a WordGraph over its Voronoi cell, the dual of the Delaunay triangulation
 * of the word positions, filled with the word's colour.
 */
public class DelaunayPanel extends JPanel {
   private WordGraph graph = null;
   private ArrayList<Polygon> cells = new ArrayList<Polygon>();
   private ArrayList<Color> cellColors = new ArrayList<Color>();

   public DelaunayPanel(WordGraph g) {
      graph = g;
   }

   public int getGraphicsWidth() { return this.getWidth(); }
   public int getGraphicsHeight() { return this.getHeight(); }

   /**
    * Rebuild the cells from the positions of the words that the graph draws now.
    */
   public void createFromWordGraph() {
      ArrayList<Polygon> newcells = new ArrayList<Polygon>();
      ArrayList<Color> newcolors = new ArrayList<Color>();
      // Coordinate equality compares x and y, so two visible words at one position share a single
      // site and the later word's colour wins.
      HashMap<Coordinate, Color> sites = new HashMap<Coordinate, Color>();
      for (WordNode wn : graph.getNodes()) {
         if (wn.isVisible(graph.getMinWordSize())) sites.put(new Coordinate(wn.getX(), wn.getY()), wn.getColor());
      }
      // With no visible word no diagram is built, and the cells become empty.
      if (!sites.isEmpty()) {
         VoronoiDiagramBuilder vdb = new VoronoiDiagramBuilder();
         vdb.setSites(sites.keySet());
         // Cells are clipped to the panel's current size, so they are only as right as the size at
         // the moment of the rebuild.
         vdb.setClipEnvelope(new Envelope(0, this.getWidth(), 0, this.getHeight()));
         Geometry diagram = vdb.getDiagram(new GeometryFactory());
         for (int i = 0; i < diagram.getNumGeometries(); i++) {
            Geometry cell = diagram.getGeometryN(i);
            // Each cell carries the coordinate of its site, which names the word's colour.
            Polygon p = new Polygon();
            for (Coordinate c : cell.getCoordinates()) p.addPoint((int) c.x, (int) c.y);
            newcells.add(p);
            newcolors.add(sites.get(cell.getUserData()));
         }
      }
      // Both lists are swapped in together, so index i of cells always pairs with index i of
      // cellColors when painting.
      cells = newcells;
      cellColors = newcolors;
   }

   @Override
   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      // Plain words are placed within the graph's screen size, so it follows the panel's size.
      graph.setScreenSize(new Rectangle(this.getWidth(), this.getHeight()));
      for (int i = 0; i < cells.size(); i++) {
         g.setColor(cellColors.get(i));
         g.fillPolygon(cells.get(i));
      }
      g.setColor(Color.BLACK);
      graph.draw(g);
   }

   // Rebuild the cells and paint them at once, pausing so that the movement is seen.
   private void showStep() {
      this.createFromWordGraph();
      // A panel that is not on screen still gets its cells rebuilt, but skips the paint and the
      // pause.
      if (!this.isShowing()) return;
      // Paints at once on the calling thread; a repaint request would be merged and shown only
      // after the loop ends.
      this.paintImmediately(0, 0, this.getWidth(), this.getHeight());
      try {
         // At 10 ms a step, 100 shown steps take at least one second.
         Thread.sleep(10);
      } catch (InterruptedException e) {
      }
   }

   public void relaxGraph(int iterations) {
      for (int i = 0; i < iterations; i++) {
         graph.relax(new Rectangle(this.getWidth(), this.getHeight()));
         this.showStep();
      }
   }

   public void relaxGraphInvisible(int iterations) {
      for (int i = 0; i < iterations; i++) {
         graph.relax(new Rectangle(this.getWidth(), this.getHeight()));
      }
      // Cells are rebuilt once, after all the steps.
      this.createFromWordGraph();
   }

   public void jiggleGraph(int times, int maxMove) {
      for (int i = 0; i < times; i++) {
         graph.jiggle(maxMove);
         this.showStep();
      }
   }

   /**
    * Relax with the repulsion going in even steps from fromRepel towards toRepel.
    */
   public void growGraphCells(int iterations, double fromRepel, double toRepel) {
      for (int i = 0; i < iterations; i++) {
         // The step number is i + 1, so the last step uses toRepel exactly and the first is
         // already past fromRepel: 4 steps from 1 to 3 use 1.5, 2, 2.5, 3. Zero iterations run no
         // step and divide by nothing.
         double repel = fromRepel + (toRepel - fromRepel) * (i + 1) / iterations;
         graph.relax(new Rectangle(this.getWidth(), this.getHeight()), repel);
         this.showStep();
      }
   }

   public void transienceWords(int steps, int relaxIterations) {
      for (int i = 0; i < steps; i++) {
         graph.transienceAllWordOneStep();
         for (int j = 0; j < relaxIterations; j++) {
            graph.relaxTransient(new Rectangle(this.getWidth(), this.getHeight()));
         }
         this.showStep();
      }
   }
// DelaunayPanel
}
