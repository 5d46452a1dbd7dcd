/*
 * Callback for transfer progress: TransferStatus holds the total size and a running count of
 * received bytes, which readers such as ProgressInputStream advance and pass to statusCallback.
 */
package com.renrelor.network;

public interface ProgressCallback extends StatusCallback<ProgressCallback.TransferStatus> {

    public class TransferStatus {
        private long totalSize;
        private long receivedSize;

        public TransferStatus(long totalSize) {
            super();
            this.totalSize = totalSize;
            this.receivedSize = 0;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public long getReceivedSize() {
            return receivedSize;
        }

        /**
         * Integer percentage with truncation: 512 received of 2048 total gives 51200 / 2048 = 25.
         */
        public long getPercent() {
            return getReceivedSize() * 100 / getTotalSize();
        }

        public void addReceived(long received) {
            this.receivedSize += received;
        }

        @Override
        public String toString() {
            return String.format("StoreStatus-->totalSize:%1$d  receivedSize:%2$d",
                    totalSize, receivedSize);
        }
    }

}
