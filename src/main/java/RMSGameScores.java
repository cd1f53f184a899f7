/*
 * Keeps high scores in the record store "destroyer". Each record is an int score followed by a UTF
 * name. The class serves as its own comparator, sorting by descending score, and as its own
 * filter, matching names against the static playerNameFilter. addScore appends one record.
 * printScores fills caller arrays with the highest scores in order. Every failure is caught and
 * ignored.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

public class RMSGameScores implements RecordFilter, RecordComparator {
    public static String playerNameFilter = null;
    /**
     * Stays null if opening fails. addScore and printScores then throw inside their own try
     * blocks, which absorb the error, so nothing is stored or read.
     */
    private RecordStore store = null;

		  

    public RMSGameScores() {
        try{
            //Create (open) a database
            store = RecordStore.openRecordStore("destroyer", true);
        } catch (Exception e) {
        }
    }


    /**
     * If a write fails, the bytes written up to that point are still stored as a record.
     */
    public void addScore(int score, String name){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(score);
	    dos.writeUTF(name);
        } catch (Exception e) {}
        byte [] bufferArr = baos.toByteArray();
        try {
            store.addRecord(bufferArr, 0, bufferArr.length);
        } catch (Exception e) {}
    }

    // we will use this for sorting only.
    public int compare (byte[] rec1, byte[] rec2) {
        // Only the leading int of each record is read, and a failed read leaves that score at 0.
        // Returning -1 (PRECEDES) when rec1 is higher puts it first: 500 against 300 gives -1.
        int retval = 0;
        int score2 = 0;
	int score1 = 0;
        ByteArrayInputStream bais = new ByteArrayInputStream(rec1); 
        DataInputStream dis1   = new DataInputStream(bais); 
        bais = new ByteArrayInputStream(rec2); 
        DataInputStream dis2   = new DataInputStream(bais); 

        try {
            score1 = dis1.readInt();
	    score2 = dis2.readInt();
        } catch (Exception ex1){}
        // Place scores in descending order. (max first)
        if (score2 < score1) {
            retval = -1;
        } else if (score2 > score1) {
            retval = 1;
        } else {
            retval = 0;
        }
        return retval;
    }

    /**
     * With no filter name set, every record is rejected. A failed name read leaves null, which
     * never equals the filter.
     */
    public boolean matches ( byte[] rec ) throws IllegalArgumentException {
        String readFilterValue = null;
        if ( playerNameFilter == null)
            return false;
		
        ByteArrayInputStream bais = new ByteArrayInputStream(rec); 
        DataInputStream dis   = new DataInputStream(bais); 
        try {
	    dis.readInt();
            readFilterValue = dis.readUTF();
        } catch (Exception ex1){}
        
        return (playerNameFilter.equals(readFilterValue));
    }

		public void  printScores (String [] names, String [] scores) {

        try{
            // No filter, this object as comparator and keepUpdated set to true: all records are
            // enumerated, highest score first.
            RecordEnumeration re = store.enumerateRecords(null, this, true);

            readScores(re, names, scores);
            re.destroy();

        }catch (Exception e) {}

    }

    private void readScores(RecordEnumeration enumeration, String [] names, String [] scores) {

        // Both arrays are blanked first. scores must be at least as long as names.
        for (int i=0; i<names.length; i++) {
            // Both branches leave an empty string. Slots beyond the records found stay empty.
            if (names[i] == null) {
                 names[i] = new String();
            }
			else {
				names[i] = "";
			}
            if (scores[i] == null) {
                scores[i] = new String();
            }
			else {
				scores[i] = "";
			}
        }
			
			

        int count = 0;

        try {

            while (enumeration.hasNextElement() &&
                   count < names.length) {
                // Reading stops at names.length entries or at the end of the enumeration,
                // whichever comes first.
                int nextID = enumeration.nextRecordId();
                byte [] bufferArr = store.getRecord(nextID);
		ByteArrayInputStream bais = new ByteArrayInputStream(bufferArr);
		DataInputStream dis = new DataInputStream(bais);
	        int score;
                try {
		    score = dis.readInt();
 		    // scores receives each score as text. A record that fails to read
 		    // does not advance count.
 		    names[count] = dis.readUTF();
	 	    scores[count] = String.valueOf(score);
                    count++;
                } catch (Exception ex) {}
            }
        } catch (Exception ex1) {}
    }
}
