// Stand-in for the spider SDK's SpiderNull: the spider that answers everything empty.
package com.github.catvod.crawler;

public class SpiderNull extends Spider {
}
