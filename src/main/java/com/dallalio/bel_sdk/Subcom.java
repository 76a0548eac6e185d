/*
 * Reassembles frames from bytes held in a 256-byte circular buffer. ProcessData writes each chunk
 * at m_RecvBufIdx, wrapping at the end, and adds to m_RecvCount. AnalyzeData then repeatedly asks
 * PreAnalyzeData how many of the oldest pending bytes to drop, where 0 means wait for more input.
 * A frame that passes the header, length and XOR checks goes to ProcessGoodData.
 */
package com.dallalio.bel_sdk;

import android.os.Handler;
import android.util.Log;

import com.dallalio.util_sdk.PrefUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Subcom {
    public final int MaxBufSize = 256;

    String battery;
    public byte m_SendBuf[] = new byte[20]; /* 发送缓冲区 */
    public int m_SendBufLen = 0; /* 发送缓冲区有效字节数 */

    public byte m_RecvBuf[] = new byte[MaxBufSize]; /* 接收缓冲区 */
    public int m_RecvBufIdx = 0; /* 接收缓冲区数据写入偏移量 */
    public int m_RecvCount = 0; /* 接收计数器 */

    private OutputStream outStream = null;
    private InputStream reader;
    private Handler mHandler;
    private String mReceived = "";

    public int ReadBuf(byte[] pData)
    {
        int nLen = 0;

        try {
            // Reads only when the stream reports available bytes, so an absent stream, empty input
            // or an IOException all yield 0.
            if ((reader != null) && (reader.available() != 0)) {
                nLen = reader.read(pData, 0, 1024);
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("读数据长度为0返回");
        }

        return nLen;
    }


    public void ProcessData(byte ReadBuf[], int nLen)
    {
        // A chunk running past the end is split: with index 250 and 10 bytes, six go to 250..255
        // and four to 0..3, and the index becomes 4.
        if (m_RecvBufIdx + nLen > MaxBufSize) {
            System.arraycopy(ReadBuf, 0, m_RecvBuf, m_RecvBufIdx,
                    MaxBufSize - m_RecvBufIdx);
            System.arraycopy(ReadBuf, MaxBufSize - m_RecvBufIdx, m_RecvBuf, 0,
                    nLen - (MaxBufSize - m_RecvBufIdx));
        } else {
            System.arraycopy(ReadBuf, 0, m_RecvBuf, m_RecvBufIdx, nLen);
        }

        m_RecvBufIdx = (m_RecvBufIdx + nLen) % MaxBufSize;
        m_RecvCount += nLen;

        AnalyzeData();
    }


    public void ReadContinue()
    {

        byte pData[] = new byte[20];
        int nLen = ReadBuf(pData);

        if (nLen > 0) {
            ProcessData(pData, nLen);
        }
    }

    /**
     * Returns how many of the oldest pending bytes to drop: 1 to 4 at the first wrong header byte,
     * the frame length after a valid frame, 20 on a checksum mismatch, or 0 to wait for more data.
     */
    public int PreAnalyzeData()
    {
        int rtnCount = 0;
               byte[] pData = new byte[m_RecvCount] ;
               
               // Pending bytes end at the write index; without a wrap one copy suffices, otherwise
               // the buffer tail is copied before its start: index 4 and count 10 take 250..255
               // then 0..3.
               if((m_RecvBufIdx-m_RecvCount) >= 0 ){
            	   System.arraycopy(m_RecvBuf, m_RecvBufIdx-m_RecvCount, pData, 0, m_RecvCount);
               }else{
               	
               	int nlen = m_RecvCount-m_RecvBufIdx;
               	
               	if( (MaxBufSize-nlen ) < 0){
               		System.out.println("数据包过大，清空！");
               		return nlen;
               	}
               	System.arraycopy(m_RecvBuf, MaxBufSize-nlen, pData, 0, nlen);
               	System.arraycopy(m_RecvBuf, 0, pData, nlen, m_RecvBufIdx);
               }
            
	           if(pData[0]!='H')
	          {
	        	  System.out.println("H数据错"); rtnCount=1;
	          }
	           
	          else if (pData[1] != 'S') 
	          {
	        	  System.out.println("S数据错");rtnCount=2;}
	          else if (pData[2] != 'S') 
	          { System.out.println("S 数据错");rtnCount=3;}
	          else if (pData[3] != 'Y')
	          {
	        	  System.out.println("Y数据错");rtnCount=4;
	          }
	          else
	          {
            // The frame length is the sum of bytes 4 and 5, not a two-byte number: 0x12 and 0x00
            // give 18, counting the checksum byte at the end.
            int nReadLen = (pData[4] & 0xff) + (pData[5] & 0xff);
            
            if (m_RecvCount < nReadLen) 
            {
                ReadContinue();
                // 数据不够长度，继续读，然后下次再进来
            }

            if (pData.length < nReadLen)
            {
                System.out.println("长度不够");
                rtnCount=0;
            }
            else
            {
            //checksum验证
            byte checksum = PrefUtil.getXor(pData);
  		  // The last frame byte is compared with the XOR of every byte in the copy, which spans
  		  // all pending bytes.
  		  if((pData[nReadLen-1] & 0xff)!=checksum)
  		  {
  			  rtnCount=20;

  			  System.out.println("校验和错");
  		  }
  		  else
  		  {
  			  System.out.println("校验和对");
  				ProcessGoodData(pData,nReadLen);
  		
	            if (m_RecvCount < nReadLen) 
	            {
	            	System.out.println("长度不够");
	            	rtnCount=0;
	                // 数据不够长度，继续读，然后下次再进来
	            }
	              
	            else{System.out.println("长度够");rtnCount=nReadLen;}
  		  }        
            }
          
          }
         return rtnCount;
}
    
    /*
     * 接收处理函数 当用户调用该函数以后将在本类中循环读取串口角并进行接收处理
     */
    public void AnalyzeData()
    {
            if(m_RecvCount>8)
            {
            while (m_RecvCount > 8) 
            {
            	int removelen;
            	removelen=PreAnalyzeData();
            	
            	if(removelen==0)
            	{
            		ReadContinue();
                return;	
            	}
            	else
            	{
	            	m_RecvCount-=removelen;
            	}
            		
            	}
            }
            else 
            { 
              // 数据长度不够继续接收
            ReadContinue();
            
            return;
            }
                
      
    }
    
    public void ProcessGoodData(byte[] pData,int nLen)
    
    {
    	Log.e("success", "success");
    }
}
