/*
 * Builds a Proxy that fetches a stream over HTTP and decodes FLV containers. The two factories
 * differ only in the outgoing server and packet provider: an RTSP server with an MPEG-4 generic
 * RTP provider, or an HTTP server with a raw packet provider. Each call creates new components, so
 * no proxies share state.
 */
package com.brivalor.net.streaming.proxy;

import com.brivalor.net.streaming.proxy.client.http.HttpClient;
import com.brivalor.net.streaming.proxy.dataprovider.raw.RawPacketProvider;
import com.brivalor.net.streaming.proxy.dataprovider.rtp.RtpPacketProviderMpeg4Generic;
import com.brivalor.net.streaming.proxy.decoder.StreamContainerDecoder;
import com.brivalor.net.streaming.proxy.decoder.flv.FlvDecoder;
import com.brivalor.net.streaming.proxy.server.http.HttpServer;
import com.brivalor.net.streaming.proxy.server.rtsp.RtspServer;

public class ProxyFactory {
    public static Proxy createRtspProxy(StreamContainerDecoder.MetaDataDecodedListener metadataListener) {
        HttpClient httpClient = new HttpClient();
                
        FlvDecoder streamContainerDecoder = new FlvDecoder();

        RtspServer server = new RtspServer();

        RtpPacketProviderMpeg4Generic dataProvider = new RtpPacketProviderMpeg4Generic();

        Proxy proxy = new Proxy();
        proxy.setClient(httpClient);
        proxy.setStreamContainerDecoder(streamContainerDecoder);
        proxy.setDataProvider(dataProvider);
        proxy.setServer(server);
        // The listener goes onto the decoder through the proxy, so this has to follow
        // setStreamContainerDecoder; earlier the getter would not yet return this decoder.
        proxy.getStreamContainerDecoder().setMetaDataDecodedListener(metadataListener);
        return proxy;
    }

    public static Proxy createHttpProxy(StreamContainerDecoder.MetaDataDecodedListener metadataListener) {
        HttpClient httpClient = new HttpClient();

        FlvDecoder streamContainerDecoder = new FlvDecoder();

        HttpServer server = new HttpServer();

        RawPacketProvider dataProvider = new RawPacketProvider();

        Proxy proxy = new Proxy();
        proxy.setClient(httpClient);
        proxy.setStreamContainerDecoder(streamContainerDecoder);
        proxy.setDataProvider(dataProvider);
        proxy.setServer(server);
        // Same wiring order as the RTSP variant: the decoder is set before the metadata listener
        // is attached through the proxy's getter.
        proxy.getStreamContainerDecoder().setMetaDataDecodedListener(metadataListener);
        return proxy;
    }
}
