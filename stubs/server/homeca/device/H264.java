// Stand-in for a camera's video encoder (no camera here): makes small, valid H.264 Baseline frames.
package homeca.device;

import java.io.ByteArrayOutputStream;

/**
 * Annex-B H.264 frames of a plain picture: a key frame is SPS + PPS + an IDR slice of I_PCM
 * macroblocks (a grey level that moves with the frame number, so pictures differ), every other
 * frame a P slice whose macroblocks are all skipped. CAVLC, one slice, POC type 2.
 */
final class H264 {
    final int width;
    final int height;
    private final int mbs;

    H264(int width, int height) {
        this.width = width / 16 * 16;
        this.height = height / 16 * 16;
        this.mbs = (this.width / 16) * (this.height / 16);
    }

    /** Frame n of a stream with a key frame every gop frames. */
    byte[] frame(int n, int gop) {
        int inGop = n % gop;
        if (inGop == 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            write(out, 0x67, sps());
            write(out, 0x68, pps());
            write(out, 0x65, idr(n));
            return out.toByteArray();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, 0x41, pSkip(inGop));
        return out.toByteArray();
    }

    private byte[] sps() {
        Bits b = new Bits();
        b.u(8, 66);        // profile_idc: Baseline
        b.u(8, 0xC0);      // constraint_set0/1
        b.u(8, 30);        // level_idc
        b.ue(0);           // seq_parameter_set_id
        b.ue(0);           // log2_max_frame_num_minus4 (frame_num has 4 bits)
        b.ue(2);           // pic_order_cnt_type
        b.ue(1);           // max_num_ref_frames
        b.u(1, 0);         // gaps_in_frame_num_value_allowed_flag
        b.ue(width / 16 - 1);
        b.ue(height / 16 - 1);
        b.u(1, 1);         // frame_mbs_only_flag
        b.u(1, 1);         // direct_8x8_inference_flag
        b.u(1, 0);         // frame_cropping_flag
        b.u(1, 0);         // vui_parameters_present_flag
        return b.trailing();
    }

    private byte[] pps() {
        Bits b = new Bits();
        b.ue(0);           // pic_parameter_set_id
        b.ue(0);           // seq_parameter_set_id
        b.u(1, 0);         // entropy_coding_mode_flag: CAVLC
        b.u(1, 0);         // bottom_field_pic_order_in_frame_present_flag
        b.ue(0);           // num_slice_groups_minus1
        b.ue(0);           // num_ref_idx_l0_default_active_minus1
        b.ue(0);           // num_ref_idx_l1_default_active_minus1
        b.u(1, 0);         // weighted_pred_flag
        b.u(2, 0);         // weighted_bipred_idc
        b.se(0);           // pic_init_qp_minus26
        b.se(0);           // pic_init_qs_minus26
        b.se(0);           // chroma_qp_index_offset
        b.u(1, 1);         // deblocking_filter_control_present_flag
        b.u(1, 0);         // constrained_intra_pred_flag
        b.u(1, 0);         // redundant_pic_cnt_present_flag
        return b.trailing();
    }

    private byte[] idr(int n) {
        Bits b = new Bits();
        b.ue(0);           // first_mb_in_slice
        b.ue(7);           // slice_type: I (all slices)
        b.ue(0);           // pic_parameter_set_id
        b.u(4, 0);         // frame_num
        b.ue(n / 16 % 256); // idr_pic_id
        b.u(1, 0);         // no_output_of_prior_pics_flag
        b.u(1, 0);         // long_term_reference_flag
        b.se(0);           // slice_qp_delta
        b.ue(1);           // disable_deblocking_filter_idc
        int luma = 40 + (n * 7) % 180;
        for (int i = 0; i < mbs; i++) {
            b.ue(25);      // mb_type I_PCM
            b.align();
            int shade = luma + (i % (width / 16)) % 30;
            for (int k = 0; k < 256; k++) {
                b.u(8, shade);
            }
            for (int k = 0; k < 128; k++) {
                b.u(8, 128);
            }
        }
        return b.trailing();
    }

    private byte[] pSkip(int frameNum) {
        Bits b = new Bits();
        b.ue(0);           // first_mb_in_slice
        b.ue(5);           // slice_type: P (all slices)
        b.ue(0);           // pic_parameter_set_id
        b.u(4, frameNum % 16);
        b.u(1, 0);         // num_ref_idx_active_override_flag
        b.u(1, 0);         // ref_pic_list_modification_flag_l0
        b.u(1, 0);         // adaptive_ref_pic_marking_mode_flag
        b.se(0);           // slice_qp_delta
        b.ue(1);           // disable_deblocking_filter_idc
        b.ue(mbs);         // mb_skip_run: the whole picture
        return b.trailing();
    }

    /** A NAL unit with its start code, emulation prevention applied. */
    private static void write(ByteArrayOutputStream out, int header, byte[] rbsp) {
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(header);
        int zeros = 0;
        for (byte x : rbsp) {
            if (zeros >= 2 && (x & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(x);
            zeros = x == 0 ? zeros + 1 : 0;
        }
    }

    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur;
        private int n;

        void u(int bits, int v) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = (cur << 1) | ((v >> i) & 1);
                if (++n == 8) {
                    out.write(cur);
                    cur = 0;
                    n = 0;
                }
            }
        }

        void ue(int v) {
            int x = v + 1;
            int len = 32 - Integer.numberOfLeadingZeros(x);
            u(len - 1, 0);
            u(len, x);
        }

        void se(int v) {
            ue(v <= 0 ? -2 * v : 2 * v - 1);
        }

        void align() {
            while (n != 0) {
                u(1, 0);
            }
        }

        byte[] trailing() {
            u(1, 1);
            align();
            return out.toByteArray();
        }
    }
}
