/*
 * Resolves tracking information for a carrier code, invoice number and shopping company by
 * delegating to the NewResolverWrapper instance. I/O and XML parsing failures pass straight
 * through to the caller.
 */
package com.bravitra.ramses8.life.parceltrace.util;

import android.content.Context;

import com.melmero.commons.resolver.model.TrackingInfo;
import com.bravitra.ramses8.life.parceltrace.resolver.NewResolverWrapper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class CommonResolverFunction {

    public static TrackingInfo getResolver(Context ctx, String company_code,
            String invoice_no, String strShoppingCompany) throws IOException, XmlPullParserException {
        return NewResolverWrapper.getInstance(false).resolve(company_code, invoice_no, strShoppingCompany);
      
    }
    
}
