/*
 * A Section with an extra sequence number, which PublicationFactory sets.
 */
package oncc.packages.epaper.model;

public class Subsection extends Section{	
	private int seqNum;
	
	public Subsection(){
		super();
	}
	
	public void setSeqNum(int seqNum){ this.seqNum = seqNum; }
	public int getSeqNum(){ return seqNum; }
}
