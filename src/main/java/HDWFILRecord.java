/*
 * Decodes one 225-byte race record. Race header fields sit at fixed offsets in the first 65 bytes,
 * followed by four 40-byte horse blocks at 65, 105, 145 and 185. The record is valid only when the
 * array is long enough and all four horse blocks are built. dump logs the header as one
 * tab-separated line, then each horse's own line.
 */
import com.cynpub.HDW;

public class HDWFILRecord
  {
  public final static int RECORD_LENGTH=225;
  /**
   * Stays false if the input is short or any horse block fails; dump then logs only a warning.
   */
  public boolean           isValid=false;
  public String            trackCode;
  public String            date;
  public int               raceNumber;
  public float             distance;
  public char              aboutFlag;
  public char              surface;
  public String            ageRestriction;
  public char              sexRestriction;
  public char              stateBred;
  public long             purse;
  public long             topClaimPrice;
  public String            raceClass;
  public int               grade;
  public String            trackCondition;
  public int               password;
  public int               sizeOfField;
  public float             time1;
  public float             time2;
  public float             time3;
  public float             time4;
  public float             winTime;
  public int               dhFlag;
  public HDWFILHorseData   horse1;
  public HDWFILHorseData   horse2;
  public HDWFILHorseData   horse3;
  public HDWFILHorseData   horse4;

  public HDWFILRecord(){}

  /**
   * Copies 40 bytes starting at offset into a new array. It throws if fewer than offset+40 bytes
   * remain; e.g. offset 185 needs a source of at least 225 bytes.
   */
  byte[] grab40(byte[] bSource,int offset)
    {
    byte[] bOut = new byte[HDWFILHorseData.RECORD_LENGTH];
    for(int x=0; x < HDWFILHorseData.RECORD_LENGTH;x++)
       {bOut[x]=bSource[x+offset];}
    return bOut;
    }

  public HDWFILRecord(byte[] b)
   {
   // A shorter array leaves every field at its default and isValid false.
   if(b.length >= RECORD_LENGTH)
     {
     trackCode=HDW.getString(b,0,3);
     date=HDW.getString(b,3,8);
     raceNumber= HDW.getInt(b,11);
     distance= HDW.getSingle(b,13);
     this.aboutFlag=(char) b[17];
     this.surface =(char) b[18];
     this.ageRestriction=HDW.getString(b,19,2);
     this.sexRestriction=(char) b[21];
     this.stateBred=(char) b[22];
     // Each of these two values occupies 4 bytes, as the next field starts 4 bytes later.
     this.purse= HDW.getLong(b,23);
     this.topClaimPrice=   HDW.getLong(b,27);
     this.raceClass=  HDW.getString(b,31,3);
     this.grade = HDW.getInt(b,34);
     this.trackCondition=  HDW.getString(b,36,3);
     this.password      =   HDW.getInt(b,39);
     this.sizeOfField   =   HDW.getInt(b,41);
     this.time1         =   HDW.getSingle(b,43);
     this.time2         =   HDW.getSingle(b,47);
     this.time3         =   HDW.getSingle(b,51);
     this.time4         =   HDW.getSingle(b,55);
     this.winTime       =   HDW.getSingle(b,59);
     this.dhFlag        =   HDW.getInt(b,63);
     // Horse blocks start right after dhFlag's 2 bytes at 63, and the fourth block ends at
     // 185+40=225, the record length.
     try{
        horse1 = new HDWFILHorseData(grab40(b,65));
        horse2 = new HDWFILHorseData(grab40(b,105));
        horse3 = new HDWFILHorseData(grab40(b,145));
        horse4 = new HDWFILHorseData(grab40(b,185));
        isValid=true;
        }
     catch(Exception E)
         {
         // On failure, horse fields already assigned stay set, but isValid stays false.
         LOG.append("Error building subrecords: "+E.toString());
         }
     }
   }

   public void dump()
     {
      if(isValid)
       {
       LOG.append(trackCode
                  +"\t"+date
                  +"\t"+raceNumber
                  +"\t"+distance
                  +"\t"+aboutFlag
                  +"\t"+surface
                  +"\t"+ageRestriction
                  +"\t"+sexRestriction
                  +"\t"+stateBred
                  +"\t"+purse
                  +"\t"+topClaimPrice
                  +"\t"+raceClass
                  +"\t"+grade
                  +"\t"+trackCondition
                  +"\t"+password
                  +"\t"+sizeOfField
                  +"\t"+time1
                  +"\t"+time2
                  +"\t"+time3
                  +"\t"+time4
                  +"\t"+winTime
                  +"\t"+dhFlag );
        horse1.dump();
        horse2.dump();
        horse3.dump();
        horse4.dump();
       }
     else
       {
       LOG.append("HDWFILRecord invalid!");
       }
     }
  }
