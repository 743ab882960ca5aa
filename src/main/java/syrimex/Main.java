package syrimex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Opens one window: the word panel and one input line under it.
 */
public class Main {
   public static void main(String[] args) {
      SwingUtilities.invokeLater(() -> {
         WordGraph graph = new WordGraph();
         DelaunayPanel panel = new DelaunayPanel(graph);
         // Pack sizes the frame to this, which becomes the area the cells are clipped to.
         panel.setPreferredSize(new Dimension(800, 600));
         // Joined before any input, the same way the tests do it.
         graph.setDelaunayPanel(panel);
         JTextField input = new JTextField();
         // Runs on the event thread, so the panel's shown steps paint as they go.
         input.addActionListener(e -> {
            graph.parseInputString(input.getText());
            input.setText("");
            // The cells are rebuilt after every line, because a line may add words or move them.
            panel.createFromWordGraph();
            panel.repaint();
         });
         JFrame frame = new JFrame("syrimex");
         frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
         frame.add(panel, BorderLayout.CENTER);
         frame.add(input, BorderLayout.SOUTH);
         frame.pack();
         frame.setVisible(true);
      });
   }
}
