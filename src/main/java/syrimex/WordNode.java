package syrimex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Random;

public class WordNode {
    String Word;
    double x=0;
    double y=0;
    double dx=0;
    double dy=0;
    
    private Random rand = new Random();
    
    Color color =  new Color(Color.HSBtoRGB(rand.nextFloat(), 1f,1f));

    /**
     * 
     * @return True if changed, false if no change.
     */
    boolean growOneStep(){
        // Runs only while latencySteps <= transienceCount < latencySteps+growthSteps. With
        // growthSteps of zero that range is empty, so the division below is never reached with a
        // zero divisor.
        if (transienceCount < latencySteps) {return false;}
        if (transienceCount >= latencySteps+growthSteps) {return false;}
        // Spreads the growth evenly over growthSteps calls. With the constructor defaults this is
        // (4000-1000)/5 = 600 per step.
        double sizeIncrement = (maxSize-minSize)/growthSteps;
        currentSize += sizeIncrement;
        // The clamp keeps floating-point sums, or a size already above the range, from
        // overshooting maxSize.
        if (currentSize > maxSize) {currentSize=maxSize;}
        
        // With the constructor defaults this is (100-2)/5 = 19.6 per step.
        double edgeIncrement = (maxEdgeLen-minEdgeLen)/growthSteps;
        currentEdgeLen += edgeIncrement;
        if (currentEdgeLen > maxEdgeLen) {currentEdgeLen=maxEdgeLen;}
            
        return true;
    }
    
    /**
     * 
     * @return True if change, false if no change
     */
    boolean decayOneStep(){
        // Decay starts only after latency, growth and bloom have passed. With the constructor
        // defaults (2, 5, 3, 9), size grows while the count is 2 to 6, holds from 7 to 9, and
        // decays from 10 to 18.
        if (transienceCount < latencySteps+growthSteps+bloomSteps) {return false;}
        if (transienceCount >= latencySteps+growthSteps+bloomSteps+decaySteps) {return false;}
        // With the defaults this is 3000/9, about 333.3 per step. With decaySteps of zero the
        // check above returns first, so there is no division by zero.
        double sizeDecrement = (maxSize-minSize)/decaySteps;
        currentSize -= sizeDecrement;
        if (currentSize < minSize) {currentSize=minSize;}
        
        // With the constructor defaults this is 98/9, about 10.89 per step.
        double edgeDecrement = (maxEdgeLen-minEdgeLen)/decaySteps;
        currentEdgeLen -= edgeDecrement;
        if (currentEdgeLen < minEdgeLen) {currentEdgeLen=minEdgeLen;}

        return true;
    }

    /**
     * Perform transient growth and decay.
     * @return True if some change occurred, false if no change occurred.
     */
    boolean transienceOneStep(){
        boolean retval=false;
        // Both phase checks run before the counter advances, so each call acts on the phase of the
        // current count. Growth and decay ranges do not overlap unless a step count is negative.
        if (growOneStep()) {retval=true;} 
        if (decayOneStep()) {retval=true;}
        // The counter keeps rising after decay ends, so later calls return false without changing
        // anything.
        transienceCount++;
        return retval;
    }
    
    int transienceCount=0;  //Counter for number of transience steps taken so far.
    int latencySteps=2;
    int growthSteps=5;
    int bloomSteps=4;
    int decaySteps=9;
    
    double minSize=1000;
    double currentSize=minSize;
    double maxSize=4000;
    
    double minEdgeLen=2;
    double currentEdgeLen=minEdgeLen;
    double maxEdgeLen=40;

    double minAttraction=0.001;
    double currentAttraction=minAttraction;
    double maxAttraction=0.4;

    /**
     * Call at any point to restore transience layout parameters to initial defaults.
     */
    public void resetDefaultTransienceLayoutCurrentAndCountParameters(){
        latencySteps=2;
        growthSteps=5;
        bloomSteps=3;
        decaySteps=9;
        
        //Minimum node size
        minSize=1000;
        currentSize=minSize;
        maxSize=4000;
        
        //Default minimum edge length.
        minEdgeLen=2;
        currentEdgeLen=minEdgeLen;
        //Default maximum edge length.
        maxEdgeLen=100;

        //Nominal amount of atraction per unit length
        minAttraction=0.001;
        currentAttraction=minAttraction;
        //Default maximum attraction.
        maxAttraction=0.4;
    }
    
    /**
     * Reset the transience counter and the current size, edge length
     * and attraction.
     */
    void resetTransientCurrentAndCountParameters(){
        transienceCount=0;
        currentSize=minSize;
        currentEdgeLen=minEdgeLen;
        currentAttraction=minAttraction;
    }
    
    public void setLatencyGrowthBloomDecaySteps(int ls, int gs, int bs, int ds){
        latencySteps=ls;
        growthSteps=gs;
        bloomSteps=bs;
        decaySteps=ds;
    }
    
    public int getLatencySteps(){
        return latencySteps;
    }
    public void setLatencySteps(int ls){
        latencySteps=ls;
    }
    public int getGrowthSteps(){
        return growthSteps;
    }
    
    public void setGrowthSteps(int gs){
        growthSteps=gs;
    }
    
    public int getBloomSteps(){
        return bloomSteps;
    }
    
    public void setBloomSteps(int bs){
        bloomSteps=bs;
    }
    
    public int getDecaySteps(){
        return decaySteps;
    }
    
    public void setDecaySteps(int ds){
        decaySteps=ds;
    }
    
    public void setTransienceLayoutParameters(double minsize, double maxsize,
        double minelen, double maxelen, double minatt, double maxatt){
            minSize=minsize;
            maxSize=maxsize;
            minEdgeLen=minelen;
            maxEdgeLen=maxelen;
            minAttraction=minatt;
            maxAttraction=maxatt;
    }
    
    /**
     * Compare to a threashold.
     * @param minVisibleSize Size below which the item is invisible.
     * @return True if above the threashold, false otherwise.
     */
    public boolean isVisible(double minVisibleSize){
        if (currentSize >= minVisibleSize) {return true;}
        return false;
    }
    
    public double getMinAttraction(){
       return minAttraction;
    }
    public void setMinAttraction(double ma){
        minAttraction=ma;
    }
    public double getCurrentAttraction(){
        return currentAttraction;
    }
    public void setCurrentAttraction(double ca){
        currentAttraction=ca;
    }
    public double getMaxAttraction(){
        return maxAttraction;
    }
    public void setMaxAttraction(double ma){
        maxAttraction=ma;
    }
    public double getMinSize(){
       return minSize;
    }
    public void setMinSize(double ms){
        minSize=ms;
    }
    public double getCurrentSize(){
        return currentSize;
    }
    public void setCurrentSize(double cs){
        currentSize=cs;
    }
    public double getMaxSize(){
        return maxSize;
    }
    public void setMaxSize(double ms){
        maxSize=ms;
    }
    public double getMinEdgeLen(){
       return minEdgeLen;
    }
    public void setMinEdgeLen(double mel){
        minEdgeLen=mel;
    }
    public double getCurrentEdgeLen(){
        return currentEdgeLen;
    }
    public void setCurrentEdgeLen(double cel){
        currentEdgeLen=cel;
    }
    public double getMaxEdgeLen(){
        return maxEdgeLen;
    }
    public void setMaxEdgeLen(double mel){
        maxEdgeLen=mel;
    }
    
    public WordNode(String s){
        Word=s;
        x=0.0;
        y=0.0;
        dx=0.0;
        dy=0.0;

        // Both constructors call these two resets in this order. The second one copies the freshly
        // set minimums into the current values, so the initial values from the field declarations
        // are replaced.
        resetDefaultTransienceLayoutCurrentAndCountParameters();
        resetTransientCurrentAndCountParameters();
    }    

    public WordNode(String s, double px, double py){
        Word=s;
        x=px;
        y=py;
        dx=0.0;
        dy=0.0;

        resetDefaultTransienceLayoutCurrentAndCountParameters();
        resetTransientCurrentAndCountParameters();
    }
    public double getX(){return x;}
    public double getY(){return y;}
    public void setX(double xin){x=xin;}
    public void setY(double yin){y=yin;}
    public void setXY(double nx, double ny){
        x=nx;
        y=ny;
    }
    public double getDX(){return dx;}
    public double getDY(){return dy;}
    public void setDX(double xin){dx=xin;}
    public void setDY(double yin){dy=yin;}
    public void setDXDY(double nx, double ny){dx=nx; dy=ny;}
    public String getWord(){return Word;}
    public Color getColor(){return color;}
    
    public void setColor(float hue, float sat, float bright){
        color = new Color(Color.HSBtoRGB(hue, sat, bright));
    }
    
    public double distance(WordNode wn){
        return Math.sqrt((x-wn.x)*(x-wn.x)+(y-wn.y)*(y-wn.y));
    }
    
    public void draw(Graphics g){
        //Approximate the string width with a simple heuristic to centre the text.
        int xoffset = Word.length()*3;
        int yoffset = 3;
        g.drawString(Word,(int)x-xoffset,(int)y+yoffset);
    }
    
    /**
     * Compares on Word.contentEquals(WordNode.Word)
     * @param other WordNode object to compare.
     * @return True if equal, false otherwise.
     */
    @Override
    public boolean equals(Object other){
        if (!(other instanceof WordNode)) {return false;}
        WordNode wn=(WordNode)other;
        // Only Word takes part in the comparison. Position, colour and transience state are
        // ignored.
        if (Word.contentEquals(wn.Word)){return true;}
        return false;
    }
    
    @Override
    public int hashCode(){
        return Word.hashCode();
    }
    
    @Override
    public String toString(){
        return "WordNode("+Word+","+x+","+y+")";
    }
    /**
     * Update the x and y with the dx and dy displacement values, and reset dx and dy to zero.
     */
    public void updateXY(){
        x+=dx;
        y+=dy;
        dx=0;
        dy=0;
    }
    /**
     * Increment x and y by the (dx,dy) factors applied in repel and attract calls.
     * Note, dx and dy are reset to zero at the end of this call!
     * Also, the position of x&y are trimmed to be within the given rectangle.
     * @param r The rectangle holding the updated x&y values, where 0,0 is upper left,
     * and x increases rightwards, y increases downwards.
     * @param borderwidth Buffer to not allow a word node closer to the border 
     * than this value.
     */
    public void updateXYInRectangle(Rectangle r, int borderwidth){
        x+=dx;
        y+=dy;
        dx=0;
        dy=0;
        // Only r.width and r.height are used; r.x and r.y do not shift the allowed area. If the
        // rectangle is narrower than twice borderwidth, the later clamp wins and the node ends at
        // width-borderwidth.
        if (x < borderwidth) {x=borderwidth;}
        if (y < borderwidth) {y=borderwidth;}
        if (x > r.width-borderwidth) {x=r.width-borderwidth;}
        if (y > r.height-borderwidth) {y=r.height-borderwidth;}
    }

    /**Displace the object towards or away from other objects.  The 
     * displacement is added to the internal displacement used by updateXY(...).
     * 
     * @param target Other object to pull this object towards or away.
     * @param attractFactor A factor to multiply these additions by.
     * @param zeroForceLength Objects this far apart should have a zero force 
     * between them.  Objects closer than this will be forced apart - further 
     * than this will be pulled together.
     */
    public void attract(WordNode target, double attractFactor, double zeroForceLength){
        // A node never attracts itself.
        if (this == target) {return;}
        double dist = distance(target);
        // Coincident nodes give a zero direction vector, so no displacement is added. The
        // substitution only prevents a division by zero.
        if (dist == 0) {dist=0.0001;}
        //Produces the unit vector out to x,y
        double xnumerator=attractFactor*(dist-zeroForceLength)*(target.getX()-x);
        double ynumerator=attractFactor*(dist-zeroForceLength)*(target.getY()-y);
        double ddx=xnumerator/dist;
        double ddy=ynumerator/dist;
        dx+=ddx;
        dy+=ddy;
    }
    
    /**Displace the object away from other objects.  Note - 
     * this call DOES NOT reset the internal displacement used by updateXY(...)
     * BEFORE adding new forces.  I.e. you can call attract(...) then 
     * repel(...) to get both forces applied before calling updateXY().
     * Note also, divides by a cube of the distance for a very sharp decrease
     * in the repelling force with distance.
     * 
     * @param wt Other object to push this object away from.
     * @param repelFactor A factor to multiply these additions by.
     */
    public void repel(WordNode wt, double repelFactor){
        // A node never repels itself.
        if (this == wt) {return;}
        double dist = distance(wt);
        // Coincident nodes give a zero numerator, so they are not pushed apart. The substitution
        // only prevents a division by zero.
        if (dist == 0) {dist=1;}
        double xnumerator=repelFactor*(x-wt.getX());
        double ynumerator=repelFactor*(y-wt.getY());
        // The numerator already carries one factor of distance, so the push has magnitude
        // repelFactor/dist². For example, a factor of 100 at a distance of 10 moves the node 1
        // unit away.
        double denominator=dist*dist*dist;
        double ddx=xnumerator/denominator;
        double ddy=ynumerator/denominator;
        dx+=ddx;
        dy+=ddy;
    }
    
}
