/*
 * Undoes PDF predictor encoding on data pulled byte by byte from a PdfLZWDecoder, one image row at
 * a time. readNextLine fills buffer with the next row by applying a PNG filter, chosen per row by
 * a leading tag byte when predictor exceeds 10. For predictor 2 it then applies the TIFF
 * horizontal difference. lookChar and readChar serve bytes from that row and call readNextLine
 * when it runs out. The row kept in buffer also serves as the previous row for the up, average and
 * Paeth filters.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfAction;
import com.levigo.jbig2.util.JBIG2Exception;

class PredictorDecoder {

    PdfLZWDecoder lzwDecoder;
    int predictor;
    int columns;
    /**
     * bytesPerPixel leading entries are never written and stay zero as the left neighbours of the
     * first pixel; one decoded row follows them.
     */
    int[] buffer;
    /**
     * Index just past the row: bytesPerPixel plus the row length in bytes.
     */
    int bufferLimit;
    int samplesPerRow;
    int bytesPerPixel;
    int colors;
    int bitsPerComponent;
    /** Current read position in the buffer. */
    int readPos;

    private static int EOF = -1;
    /**
     * Set when the source runs out inside a row and never cleared afterwards.
     */
    boolean eof = false;

    public int lookChar() {
        // Does not advance readPos; a new row is loaded only when the current one is used up.
        if (this.readPos >= this.bufferLimit && !this.readNextLine()) {
           return EOF;
        }
        else 
            return this.buffer[readPos];
    }
    
    public int readChar() {
        if (this.readPos >= this.bufferLimit && !this.readNextLine()) {
           return EOF;
        }
        else
            if (eof) {
                this.readPos++;
                return EOF;
            } else {
                return this.buffer[this.readPos++];
            }
    }
    
    public PredictorDecoder(PdfLZWDecoder lzwDecoder, int predictor,
            int colors, int columns, int bitsPerComponent) {
        this.lzwDecoder = lzwDecoder;
        this.predictor = predictor;
        this.columns = columns;
        this.colors = colors;
        this.bitsPerComponent = bitsPerComponent;
        // Invalid parameters are only reported on standard output, and construction continues with
        // the given values.
        if(columns <= 0 || colors <= 0 || bitsPerComponent <= 0) {
            System.out.println(JBIG2Exception.M(""));
        }
        this.samplesPerRow = columns * colors;
        // Bytes per whole pixel, rounded up: 3 colors at 8 bits give 3, one color at 1 bit gives
        // 1.
        this.bytesPerPixel = (colors * bitsPerComponent + 7) >> 3;
        // For 100 columns of 3 colors at 8 bits, this gives 300 samples, 300 row bytes and a
        // bufferLimit of 303.
        this.bufferLimit = this.bytesPerPixel + ((samplesPerRow * bitsPerComponent + 7) >> 3);
        
        if(bufferLimit<=0)
            System.out.println(PdfAction.decodeString(""));
        else {
            try
            {
                // If allocation fails, the error is printed and buffer stays null, which makes
                // readNextLine return false.
                buffer = new int[bufferLimit];
            }
            catch( java.lang.OutOfMemoryError x )
            {
                x.printStackTrace();
            }
        }
        // Starting at the limit makes the first lookChar or readChar load a row.
        this.readPos = bufferLimit;
    }
    
    public boolean readNextLine() {
        if(buffer == null)
            return false;
        // upPixel keeps the previous row's bytes for the last bytesPerPixel+1 positions, so
        // upPixel[bytesPerPixel] is the upper-left byte for Paeth. The TIFF branch for other
        // depths reuses it as per-color running sums.
        int[] upPixel = new int[Math.max(64, Math.max(bytesPerPixel, colors) + 1)];
        if(lzwDecoder == null)
            System.out.println(JBIG2Exception.M(""));
        // PNG predictors carry the filter type of each row as its first byte
        int initialPredictor;
        // A row tag plus 10 selects the case below, and unknown tags copy raw bytes. Predictor 10
        // itself reads no tag, and TIFF predictor 2 reaches the default case, which copies raw
        // bytes.
        if(predictor > 10) {
            initialPredictor = lzwDecoder.readRawChar();
            if(initialPredictor == EOF) 
                return false;
            initialPredictor += 10;
        } else {
            initialPredictor = predictor;
        }
        
        for (int i = 0; i < bytesPerPixel + 1; i++)
            upPixel[i] = 0;
        
        int i, raw, curLeft;
        raw=0;
        i = bytesPerPixel;
        curLeft = 0;
        while(i < bufferLimit) {
            for (int j = bytesPerPixel; j > 0; j--) {
                upPixel[j] = upPixel[j - 1];
            }
            // Saved before buffer[i] is overwritten, while it still holds the previous row's byte.
            upPixel[0] = buffer[i];
            // When the source ends after at least one byte of this row, the row is cut short there
            // and eof is set.
            if((raw = lzwDecoder.readRawChar()) == EOF) {
                eof = true;
                if(i > bytesPerPixel)
                    break;
            }
            switch(initialPredictor) {
                case 10:    // PNG NULL
                    buffer[i] = raw;
                    break;
                case 11:    // PNG SUB
                    // At this point buffer[i - bytesPerPixel] is already the decoded byte to the
                    // left, while buffer[i] still holds the previous row.
                    buffer[i] = buffer[i - bytesPerPixel] + raw;
                    break;
                case 12:    // PNG UP
                    buffer[i] = buffer[i] + raw;
                    break;
                case 13:    // PNG AVERAGE
                    buffer[i] = ((buffer[i - bytesPerPixel] + buffer[i]) >> 1) + raw;
                    break;
                case 14:    // PNG PAETH
                    // Predicts left + up - upLeft and takes whichever neighbour is closest, with
                    // ties going to left, then up. For left 10, up 20 and upLeft 15, the
                    // prediction is 15 with distances 5, 5 and 0, so upLeft is chosen.
                    curLeft = buffer[i - bytesPerPixel];
                    int curUp = buffer[i];
                    int upLeft = upPixel[bytesPerPixel];
                    int lDiff = (curLeft + curUp - upLeft) - curLeft;
                    int uDiff = (curLeft + curUp - upLeft) - curUp;
                    int ulDiff = (curLeft + curUp - upLeft) - upLeft;
                    if (lDiff < 0) lDiff = -lDiff;
                    if (uDiff < 0) uDiff = -uDiff;
                    if (ulDiff < 0) ulDiff = -ulDiff;
                    if (lDiff <= uDiff && lDiff <= ulDiff)
                        buffer[i] = curLeft + raw;
                    else if (uDiff <= ulDiff)
                        buffer[i] = curUp + raw;
                    else
                        buffer[i] = upLeft + raw;
                    break;
                default:
                    buffer[i] = raw;
                    break;
            }
            i = i + 1;
        }
        // TIFF predictor
        if(this.predictor == 2) {
            // Runs after the PNG pass, which for predictor 2 only copied raw bytes, and adds each
            // sample to the same color of the pixel before it.
            if(this.bitsPerComponent == 1) {
                // curLine starts from the zero padding before the row and carries already decoded
                // bits into the next byte.
                long curLine = this.buffer[bytesPerPixel - 1];
                for (int j = bytesPerPixel; j < this.bufferLimit; j++) {
                    curLine = (curLine << 8) | this.buffer[j];
                    // each bit takes the decoded bit one pixel to its left, high bits first
                    for (int b = 7; b >= 0; b--)
                        curLine ^= ((curLine >> (b + this.colors)) & 1) << b;
                    this.buffer[j] = (int) (curLine & 0xFF);
                }
            } else if(this.bitsPerComponent == 8) {
                // At 8 bits bytesPerPixel equals colors, so the first pixel adds the zero padding.
                for (int j = bytesPerPixel; j < this.bufferLimit; j++) {
                    this.buffer[j] += this.buffer[j-colors];                        
                }
            } else  {
                
                for (int k = 0; k < colors + 1; k++)
                    upPixel[k] = 0;
                // Samples of other depths are unpacked bit by bit: each is added to its color's
                // running sum in upPixel, kept to bitsPerComponent bits, and packed back in place
                // from offset bytesPerPixel. Writes never overtake reads, since both advance by
                // the same number of bits. At 4 bits and one color, byte 0x32 gives sums 3 and 5,
                // written back as 0x35.
                long mask = (1 << bitsPerComponent)-1;
                long inBits = 0;
                long outBits = 0;
                int inCount = 0, outCount = 0;
                int bufPos = bytesPerPixel;
                int offset = bytesPerPixel;
                i = 0;
                while(i < columns) {
                    int j = 0;
                    while (j < colors) {
                        if (inCount < bitsPerComponent) {
                            inBits = (inBits << 8) | (buffer[bufPos++] & 0xff);
                            inCount += 8;
                        }
                        upPixel[j] += (inBits >> (inCount - bitsPerComponent));
                        upPixel[j] &= mask;
                        inCount -= bitsPerComponent;
                        outBits = (outBits << bitsPerComponent) | upPixel[j];
                        outCount += bitsPerComponent;
                        if (outCount >= 8) {
                            buffer[offset++] = (int) (outBits >> (outCount - 8));
                            outCount -= 8;
                        }
                        j++;
                    }
                    i++;
                }
                
                // A row that ends inside a byte gets its leftover bits shifted high, and the low
                // bits are filled from the low bits of inBits.
                if (outCount > 0) {
                    int total = (int)((outBits << (8 - outCount)) + (inBits & ((1 << (8 - outCount)) - 1)));
                    buffer[offset] = total;
                }
            }
        }
        // Reading restarts after the padding, at the first byte of the row.
        readPos = bytesPerPixel;
        return true;
    }

}
