package com.bixolon.android.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

/**
 * Processes an image file into a printer understandable format.
 */
public class ImageProcessor {
	
    /**
     * Get the number of continuously equal elements in the array, up to 255.
     * 
     * @param data - the array pixel data.
     * @param code - the code (the pixel data value) to count.
     * @param currPos - the current position in the array.
     * @param arrayLength - the length of the array.
     * @return counter - the number of continuously equal elements.
     */
    static int getCodeCount(byte[] data, byte code, int currPos, int arrayLength)
    {
    	// Returns 0 when the byte at currPos differs from code or currPos is at or past
    	// arrayLength; the 255 cap keeps the count within the single byte the encoder writes for
    	// it.
    	int counter = 0;
    	for(int i=currPos;i<arrayLength;i++)
    	{
    		if(data[i] != code)
    			break;
    		
    		counter++;
    		if (255 == counter)
    			break;
    	}
    	
    	return counter;
    }
    
    /**
     * Implements the run length encoding here, the image is split into bands of at most 246 rows.
     * 
     * @param data - the array pixel data.
     * @param width - the width bytes of the image.
     * @param height - the height of the image.
     * @param data1 - the target array for the encoded data.
     * @return dstIndx - the length of the encoded data target array.
     */
    static int runLengthEncoding(byte[] data, int width, int height, byte[] data1)
    {
    	// idx marks the end of the current band in data, so a run never crosses into the next
    	// band; startIndx marks the band's start.
    	int idx = 0;
    	int dstIndx = 0;
    	int startIndx = 0;
    	while(height > 0)
        {
        	// Taller images are cut into bands of 246 rows; each band gets a 12 byte header and a
        	// 5 byte trailer, and the last band carries the remaining rows.
        	if(height > 246)
        	{
        		data1[dstIndx++] = 0x08;
	            data1[dstIndx++] = 0x43;//'C';
	            data1[dstIndx++] = 0x52;//'R';
	            data1[dstIndx++] = 0x00;
	            data1[dstIndx++] = 0x00;
	            data1[dstIndx++] = 0x00;
	            data1[dstIndx++] = 0x00;
	            data1[dstIndx++] = 0x00;
	            // The header width is in dots, so bytes per row are multiplied by 8, low byte
	            // first: 64 bytes give 512 dots, written as 0x00, 0x02.
	            data1[dstIndx++] = (byte)((width*8) % 256);
	            data1[dstIndx++] = (byte)((width*8) / 256);
	            // -10 as a byte is 0xF6, the low byte of 246 rows.
	            data1[dstIndx++] = (byte)(-10);
	            data1[dstIndx++] = (byte)(0);
	            
	            idx += (width*246);
				for(int i=0;i<(width*246);i++)
				{
					// Runs of 0x00 or 0xFF become a code byte plus a count, other bytes are copied
					// as they are, so a lone 0x00 or 0xFF grows to two bytes and the output can
					// reach twice the input plus 17 bytes per band.
					if(data[i+startIndx] == 0)
	            	{
						int codeCount = ImageProcessor.getCodeCount(data, (byte)0, i+startIndx, idx);
						data1[dstIndx++] =  0;//code
						data1[dstIndx++] =  (byte)codeCount;
						// The count starts on a matching byte, so codeCount is at least 1 and the
						// loop still advances.
						i += (codeCount - 1);
	            	}
	            	else if((data[i+startIndx] & 0xFF) == 255)
	            	{
	            		int codeCount = ImageProcessor.getCodeCount(data, (byte)255, i+startIndx, idx);
	            		data1[dstIndx++] =  (byte)255;//code
	            		data1[dstIndx++] =  (byte)codeCount;
	            		i += (codeCount - 1);
	            	}
	            	else
	            	{
	            		data1[dstIndx++] = data[i+startIndx];
	            	}
				}
				
				startIndx += (width*246);
				data1[dstIndx++] = 0x08;
	            data1[dstIndx++] = 0x43;//'C';
	            data1[dstIndx++] = 0x52;//'R';
	            data1[dstIndx++] = (byte) 0xFF;
	            data1[dstIndx++] = 0x00;
	            height -= 246;
        	}
        	else
        	{
	            data1[dstIndx++] = 0x08;
	            data1[dstIndx++] = 0x43;//'C';
	            data1[dstIndx++] = 0x52;//'R';
	            data1[dstIndx++] = 0x00;
	            data1[dstIndx++] = 0x00;
	            data1[dstIndx++] = 0x00;
	            data1[dstIndx++] = 0x00;
	            data1[dstIndx++] = 0x00;
	            data1[dstIndx++] = (byte)((width*8) % 256);
	            data1[dstIndx++] = (byte)((width*8) / 256);
	            data1[dstIndx++] = (byte)(height % 256);
	            data1[dstIndx++] = (byte)(height / 256);
	            
	            idx += (width*height);
	            
				for(int i=0;i<(width*height);i++)
				{
					if(data[i+startIndx] == 0)
	            	{
						int codeCount = getCodeCount(data, (byte)0, i+startIndx, idx);
						data1[dstIndx++] =  0;//code
						data1[dstIndx++] =  (byte)codeCount;
						i += (codeCount - 1);
	            	}
	            	else if((data[i+startIndx] & 0xFF) == 255)
	            	{
	            		int codeCount = getCodeCount(data, (byte)255, i+startIndx, idx);
	            		data1[dstIndx++] =  (byte)255;//code
	            		data1[dstIndx++] =  (byte)codeCount;
	            		i += (codeCount - 1);
	            	}
	            	else
	            	{
	            		data1[dstIndx++] = data[i+startIndx];
	            	}
				}
				
				startIndx += (width*height);
				data1[dstIndx++] = 0x08;
	            data1[dstIndx++] = 0x43;//'C';
	            data1[dstIndx++] = 0x52;//'R';
	            data1[dstIndx++] = (byte) 0xFF;
	            data1[dstIndx++] = 0x00;
	            // Sets height to 0, which ends the loop.
	            height -= height;
        	}
        }
    	
    	// For a height of 0 nothing is written and 0 is returned.
    	return dstIndx;
    }
    
	/**
	 * Use this method to convert the input image to printer equivalent format: the image is scaled, converted
	 * from RGB565 to monochrome with a 3x3 ordered dither matrix and then run length encoded.
	 * 
	 * @param source       (path of the image to be converted and printed)
	 * @param width        (required output width in the printer, -1 = maximum width, -2 = image width)
	 * @param align        (alignment of the image, not used here)
	 * @param dithering    (dithering level, divided by 10 and limited to 0 - 9)
	 * @param printerModel (printer model, 3120 allows a width of 576 dots instead of 512)
	 * @return            (byte array, or null if the image could not be decoded)
	 */
	public byte[] printImage(String source, int width, int align, int dithering, int printerModel)
	{
		TextLog.log.o("ProcessImage.printImage(" + source + ", " + width + ", " + align + ", " + dithering +")");
		
		BitmapFactory.Options options = new BitmapFactory.Options();	
		options.inJustDecodeBounds = false;		
		options.inSampleSize = 1;			
	    options.inPreferredConfig = Bitmap.Config.RGB_565;//RGB_565;	    
	    
	    Bitmap sourceImage = BitmapFactory.decodeFile(source, options);
	    // When the file is missing or cannot be decoded, decodeFile gives null and the method
	    // returns null.
	    if(sourceImage != null)
	    {
    		int height = sourceImage.getHeight();
    		int curWidth = sourceImage.getWidth();	
    		int newWidth = 512;
    		if(printerModel == 3120)
    			newWidth = 576;
    		
    		if		(width == -1)	width = newWidth;
        	else if	(width == -2)	width = curWidth;
    		
        	// When the image width is kept but exceeds the printer maximum, height shrinks in
        	// proportion: a 1024 x 600 image with width -2 on a model other than 3120 becomes 512
        	// x 300.
        	if(curWidth == width)
        	{
        		if(width > newWidth)
    			{
    				height = height * newWidth / width;
    				curWidth = newWidth;
    			}
        	}
        	else
        	{
        		// A requested width above the maximum is clamped to it; multiplying before
        		// dividing keeps precision and the result is truncated: 800 x 401 at width 400
        		// gives 400 x 200.
        		if(width > newWidth)
        		{        			
        			height = height * newWidth / curWidth;
        			curWidth = newWidth;
        		}
        		else
        		{
        			height = height * width / curWidth;
        			curWidth = width;
        		}
        	}
    		
    		Bitmap b = Bitmap.createScaledBitmap(sourceImage, curWidth, height, true); // resize
    		// the scaled bitmap may be the source itself when the size is unchanged
    		if(b != sourceImage)
    			sourceImage.recycle();
    		
    		height = b.getHeight();
    		width = b.getWidth();
    		
    		{
    			// convert RGB to binary array		
    			int[] pixels = new int[width*height];
    			// getPixels gives every pixel as ARGB, whichever config the decoder chose; an image
    			// with alpha keeps ARGB_8888 even though RGB565 was asked for.
    			b.getPixels(pixels, 0, width, 0, 0, width, height);
    			b.recycle();
    			int numberOfBitsInByte = 8;
    			int dstWidth = width / numberOfBitsInByte; 	// to get byte count per row
    			// a partly filled last byte of a row still needs a whole byte
    			int numberOfBitsmod8 = width % numberOfBitsInByte; 
    			if(numberOfBitsmod8 != 0)
    				dstWidth++; // make as byte equivalent(byte division by 8) from bits.
    			
    			byte[] binaryArray = new byte[dstWidth * height]; // allocate for dst buffer
    			
    			// round off to 0 to 9
    			dithering = dithering / 10;
    			// The division truncates toward zero, so 55 becomes 5 and -15 becomes -1, which is
    			// then raised to 0.
    			if(dithering > 9)
    				dithering = 9;
    			else if(dithering < 0)
    				dithering = 0;
    			
    			int x;
    			int y;
    			int idx;
    			int dstIdx = 0;
    			int val;
    			byte bitPixel;
    			byte red;
    			byte green;
    			byte blue;
    			
    			// mixing 3x3 dither matrix
    			byte[] mixing = {1, 5, 8, 7, 9, 3, 4, 2, 6};

    			/*
    					Each pixel is compared with the 3x3 dither matrix: if the matrix value
    					is not greater than the dithering level, or the pixel is white, the bit
    					is set to 0 (white), otherwise to 1 (black).
    
    					Bit order  				
    				
    					76543210
    					MSB	LSB
    			*/
    		
    			int matrixIndx = 0;	
    			
    			long start,end;
    			// currentThreadTimeMillis counts time spent running this thread, not wall clock
    			// time.
    			start = android.os.SystemClock.currentThreadTimeMillis(); 
    			for(y = 0;y < height;y++){
    				bitPixel = 0;
    				idx = 0;
    				for(x = 0;x < width;x++)
    				{
    					idx = x + (y * width);
    					// pack the ARGB pixel into the 2 byte RGB565 value
    					val = ((pixels[idx] >> 8) & 0xf800) | ((pixels[idx] >> 5) & 0x07E0) | ((pixels[idx] >> 3) & 0x001F);

    					// split into the 5 bit red, 6 bit green and 5 bit blue channels
    					red = (byte) ((val & 0xf800) >> 11);
    					green = (byte) ((val & 0x07E0) >> 5);
    					blue = (byte) (val & 0x001F);		

    					// The matrix holds 1 to 9 once each, so level n leaves n of every 9
    					// positions white; level 0 blackens every non-white pixel and level 9
    					// prints nothing black.
    					matrixIndx = (x%3) + ((y%3) * 3);
    					boolean rcC = true;
    					if(mixing[matrixIndx] <= dithering)
    						rcC = false;
    					else
    					{
    						// At the remaining positions only pure white, with every channel at
    						// its maximum, stays white.
    						if(red == 31)
    						{
    							if(green == 63)
    							{
    								if(blue == 31)	
    									rcC = false;
    							}
    						}
    					}
    					
    					if(rcC == false)
    					{
    						bitPixel = 0;
    					}
    					else
    						bitPixel = 1;						

    					bitPixel <<= (7 - (x % numberOfBitsInByte));	
    					// binaryArray starts at zero and each bit is written once, so adding works
    					// as setting the bit, even when bit 7 turns the byte into -128.
    					binaryArray[dstIdx] += bitPixel;
    					// the first pixel of each byte goes to the most significant bit

    					if (((x % numberOfBitsInByte) == 7))
    					{	
    						dstIdx++;
    					}
    				}

    				// A partial last byte is skipped with its unused low bits left 0: a width of
    				// 100 gives 13 bytes per row, with the last 4 bits blank.
    				if(numberOfBitsmod8 != 0){
    					dstIdx++;
    				}
    			}
    			
    			end = android.os.SystemClock.currentThreadTimeMillis();
    			TextLog.log.o("spent on monochrome data: " + (end - start));
    		    
    		    // Array for Run Length Encoded Data
    		    // sized for the worst case: twice the input plus 17 bytes for each band of 246 rows
    		    byte[] encodedData = new byte[binaryArray.length * 2 + (height / 246 + 1) * 17];
    		    start = android.os.SystemClock.currentThreadTimeMillis();
    		    int dataLen = runLengthEncoding(binaryArray, dstWidth, height, encodedData);
    		    end = android.os.SystemClock.currentThreadTimeMillis();
    		    TextLog.log.o("spent on run length encoding: " + (end - start));
    		    
    		    byte[] dst = new byte[dataLen];
    		    
    		    // Copies only the encoded length, so the returned array has no unused tail.
    		    for(int i=0; i<dst.length;i++){
    		    	dst[i] = encodedData[i];
    		    }
        		
    		    return dst;
    		}
	    }
	    else
	    	TextLog.log.o("BXLSERVICE", source + " does not exist");
	    
	    return null;
	}
}
