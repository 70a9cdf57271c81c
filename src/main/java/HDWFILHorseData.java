/*
 * Holds one horse's running positions from a race record, decoded from a 40-byte block at fixed
 * offsets. The fields are a post position, a start call, and six calls that are each paired with a
 * float value. dump writes them to the log as one tab-separated line.
 */
import com.cynpub.HDW;

public class HDWFILHorseData
  {
  public static final int RECORD_LENGTH=40;

  public boolean           isValid=false;
  public int               postPosition;
  public int               startCall;
  public int               call1;
  public float             call1BL;
  public int               call2;
  public float             call2BL;
  public int               call3;
  public float             call3BL;
  public int               call4;
  public float             call4BL;
  public int               stretchCall;
  public float             stretchCallBL;
  public int               finish;
  public float             finishBL;

  public HDWFILHorseData(){}


   public HDWFILHorseData(byte[] b)
       {
       // A shorter array leaves every field at zero and isValid false, without throwing.
       if(b.length >= RECORD_LENGTH)
         {
         // Offsets advance by 2 after each int and by 4 after each single, so the last single, at
         // 36, ends exactly at byte 40.
         postPosition  = HDW.getInt(b,0);
         startCall     = HDW.getInt(b,2);
         call1         = HDW.getInt(b,4);
         call1BL       = HDW.getSingle(b,6);
         call2         = HDW.getInt(b,10);
         call2BL       = HDW.getSingle(b,12);
         call3         = HDW.getInt(b,16);
         call3BL       = HDW.getSingle(b,18);
         call4         = HDW.getInt(b,22);
         call4BL       = HDW.getSingle(b,24);
         stretchCall   = HDW.getInt(b,28);
         stretchCallBL = HDW.getSingle(b,30);
         finish        = HDW.getInt(b,34);
         finishBL      = HDW.getSingle(b,36);
         isValid=true;
         }
       }
 

   /**
    * Prints the fields whether or not isValid is set.
    */
   public void dump()
     {
     LOG.append(postPosition
                +"\t"+startCall
                +"\t"+call1
                +"\t"+call1BL
                +"\t"+call2
                +"\t"+call2BL
                +"\t"+call3
                +"\t"+call3BL
                +"\t"+call4
                +"\t"+call4BL
                +"\t"+stretchCall
                +"\t"+stretchCallBL
                +"\t"+finish
                +"\t"+finishBL
              );
     }

  }
