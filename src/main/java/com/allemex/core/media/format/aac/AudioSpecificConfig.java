package com.allemex.core.media.format.aac;

import com.allemex.core.media.format.bitstream.BitStreamReader;

/**
 * Parse AudioConfigSpecific information.  
 *
 */
public class AudioSpecificConfig {

  public int audioObjectType = 0;
  public int extensionAudioObjectType = 0;
  public int sampleFrequencyIndex = 0;
  public int sampleFrequency = 0;
  public int extensionSampleFrequencyIndex = 0;
  public int extensionSampleFrequency = 0;
  public int channelConfiguration = 0;
  /**
   * -1 means SBR presence was not signalled; only object type 5 sets it to 1 here.
   */
  public int sbrPresentFlag = -1;
  public BitStreamReader bsr;

  /**
   * Create the AudioSpecificConfig for the BitStream and stores the decoded
   * values.
   * 
   * @param bsr Bit stream to be decoded.
   */
  public AudioSpecificConfig(BitStreamReader bsr) {
    // Decodes in stream order: object type, 4-bit frequency index, 24-bit explicit frequency only
    // for index 15, 4-bit channel configuration, SBR extension fields, then extension flags.
    this.bsr = bsr;

    readAudioObjectType();
    sampleFrequencyIndex = bsr.readbits(4);
    if (sampleFrequencyIndex == 0x0f) {
      // Only an index of 15 carries the frequency itself; for other indexes sampleFrequency stays
      // 0.
      sampleFrequency = bsr.readbits(24);
    }
    channelConfiguration = bsr.readbits(4);

    // Object type 5 marks SBR. The extension type becomes 5, sbrPresentFlag becomes 1, and an
    // extension frequency index follows, with the same escape at 15, then the underlying object
    // type.
    if (audioObjectType == 5) {
      extensionAudioObjectType = audioObjectType;
      sbrPresentFlag = 1;
      extensionSampleFrequencyIndex = bsr.readbits(4);
      if (extensionSampleFrequencyIndex == 0x0f) {
        extensionSampleFrequency = bsr.readbits(24);
      }
      readAudioObjectType();
    } else {
      extensionAudioObjectType = 0;
    }
    readExtensionFlags();
  }

  /**
   * @return Audio Obj Type.
   */
  public int getAudioObjectType() {
    return audioObjectType;
  }

  /**
   * @return extension audio obj type.
   */
  public int getExtensionAudioObjectType() {
    return extensionAudioObjectType;
  }

  /**
   * @param newValue Extension audio obj type.
   */
  public void setExtensionAudioObjectType(int newValue) {
    this.extensionAudioObjectType = newValue;
  }

  /**
   * @return Sample frequency index.
   */
  public int getSampleFrequencyIndex() {
    return sampleFrequencyIndex;
  }

  /**
   * @param newValue Sample frequency index.
   */
  public void setSampleFrequencyIndex(int newValue) {
    this.sampleFrequencyIndex = newValue;
  }

  /**
   * @return Sample frequency.
   */
  public int getSampleFrequency() {
    return sampleFrequency;
  }

  /**
   * @param newValue Sample frequency.
   */
  public void setSampleFrequency(int newValue) {
    this.sampleFrequency = newValue;
  }

  /**
   * @return extension sample frequency index.
   */
  public int getExtensionSampleFrequencyIndex() {
    return extensionSampleFrequencyIndex;
  }

  /**
   * @param newValue extension sample frequency index.
   */
  public void setExtensionSampleFrequencyIndex(int newValue) {
    this.extensionSampleFrequencyIndex = newValue;
  }

  /**
   * @return Extension sample frequency.
   */
  public int getExtensionSampleFrequency() {
    return extensionSampleFrequency;
  }

  /**
   * @param newValue Extension sample frequency.
   */
  public void setExtensionSampleFrequency(int newValue) {
    this.extensionSampleFrequency = newValue;
  }

  /**
   * @return Channel configuration.
   */
  public int getChannelConfiguration() {
    return channelConfiguration;
  }

  /**
   * @param newValue Channel configuration.
   */
  public void setChannelConfiguration(int newValue) {
    this.channelConfiguration = newValue;
  }

  /**
   * @return SBR flag.
   */
  public int getSbrPresentFlag() {
    return sbrPresentFlag;
  }

  /**
   * @param newValue SBR flag.
   */
  public void setSbrPresentFlag(int newValue) {
    this.sbrPresentFlag = newValue;
  }

  /**
   * @return Bit stream reader.
   */
  public BitStreamReader getBsr() {
    return bsr;
  }

  /**
   * @param newValue Bit stream reader.
   */
  public void setBsr(BitStreamReader newValue) {
    this.bsr = newValue;
  }

  /**
   * @param newValue Audio Object Type.
   */
  public void setAudioObjectType(int newValue) {
    this.audioObjectType = newValue;
  }

  /**
   * Final because the constructor calls it; an override would run before a subclass's fields are
   * initialized.
   */
  public final void readExtensionFlags() {
    if (bsr.readbits(1) == 1) { // flag set: 14 more bits follow and are skipped
      bsr.readbits(14);
    }
    bsr.readbits(1); // trailing flag, skipped
  }

  public final void readAudioObjectType() {
    audioObjectType = bsr.readbits(5);
    // 31 is an escape: the real type is 32 plus the next 6 bits, giving 32 to 95. The escape
    // followed by 2 gives 34.
    if (audioObjectType == 0x1f) {
      audioObjectType = 32 + bsr.readbits(6);
    }
  }

}
