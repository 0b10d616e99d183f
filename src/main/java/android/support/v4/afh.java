package android.support.v4;

import com.landicorp.mpos.reader.model.MPosPrintLine;

import java.util.ArrayList;

/** CardReader2 under its short names: a(size, lines, gap) = printLines, h() = cancelTrade. */
public interface afh extends CardReader2 {

    default String a(int sizeType, ArrayList<MPosPrintLine> lines, int gap) {
        return printLines(sizeType, lines, gap);
    }

    default void h() {
        cancelTrade();
    }
}
